/*
 * Builds one file row for a list index, passing the item, its selection and enabled state, and
 * callbacks bound to that item into FileRow.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.sytenia.app.evsadex.CleanerItem

class FileListItemContent(
    private val items: List<CleanerItem>,
    private val selected: Map<String, *>,
    private val scanning: Boolean,
    private val busy: Boolean,
    private val onToggle: (CleanerItem) -> Unit,
    private val onNavigate: (CleanerItem) -> Unit,
    private val onReveal: (CleanerItem) -> Unit,
    private val onRelated: (CleanerItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the list access throws.
        val item = items[index]
        // Selection is tested by the item's path key only, and rows are disabled while scanning or
        // busy; each remember is keyed on the callback and the item, so the bound lambda is
        // rebuilt only when either changes.
        FileRow(
            item = item,
            selected = selected.containsKey(item.path),
            enabled = !scanning && !busy,
            onCheck = remember(onToggle, item) { { onToggle(item) } },
            onNavigate = remember(onNavigate, item) { { onNavigate(item) } },
            onReveal = remember(onReveal, item) { { onReveal(item) } },
            onRelated = remember(onRelated, item) { { onRelated(item) } },
        )
    }
}
