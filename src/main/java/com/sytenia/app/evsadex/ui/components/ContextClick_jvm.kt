/*
 * Turns secondary-button presses into a callback through a raw pointer-input modifier.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.contextClickable(onClick: () -> Unit): Modifier = this.pointerInput(Unit) {
    awaitEachGesture {
        // Only the first event of each gesture is examined, and later moves and releases are
        // ignored.
        val event = awaitPointerEvent()
        if (event.type == PointerEventType.Press) {
            // Skips presses that another handler already consumed, and consuming every change
            // afterwards keeps other handlers from reacting.
            if (event.button == PointerButton.Secondary && !event.changes.first().isConsumed) {
                onClick()
                event.changes.forEach { it.consume() }
            }
        }
    }
}
