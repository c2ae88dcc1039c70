package com.sytenia.app.evsadex.ui.components

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import com.sytenia.app.evsadex.CleanerItem

/** Reports hover over a tile on move or enter events not yet consumed, then consumes them. */
suspend fun AwaitPointerEventScope.awaitTileHover(
    onHover: (CleanerItem?) -> Unit,
    item: CleanerItem,
) {
    while (true) {
        val ev = awaitPointerEvent()
        // Only the first change's consumed flag is checked.
        if (
            (ev.type == PointerEventType.Move || ev.type == PointerEventType.Enter) &&
            !ev.changes.first().isConsumed
        ) {
            onHover(item)
            // Consuming every change makes other tiles skip this event, so one tile claims the
            // hover.
            ev.changes.forEach { it.consume() }
        }
    }
}
