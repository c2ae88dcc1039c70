/*
 * Runs an endless pointer loop that writes the latest move position into one shared state and
 * clears a second, shared hovered-item state when the pointer leaves; other code reads both
 * states.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

import com.sytenia.app.evsadex.CleanerItem

/** Tracks the pointer position over the treemap and clears the hovered item when the pointer leaves. */
suspend fun AwaitPointerEventScope.trackDiskTreemapMouse(
    mousePos: MutableState<Offset>,
    hoveredItem: MutableState<CleanerItem?>,
) {
    while (true) {
        // The Initial pass delivers events here before the Main pass, and this loop consumes
        // nothing, so handlers on later passes still receive every event.
        val ev = awaitPointerEvent(PointerEventPass.Initial)
        when (ev.type) {
            PointerEventType.Move -> {
                // Only the first pointer change is read, so with several pointers the position
                // follows the first one.
                mousePos.value = ev.changes.first().position
            }
            // Other event types, such as Enter or Press, are ignored.
            PointerEventType.Exit -> hoveredItem.value = null
        }
    }
}
