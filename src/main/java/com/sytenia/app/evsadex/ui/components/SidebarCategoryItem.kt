/*
 * Draws a single sidebar category row by handing a one-element list to the shared row builder.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.sytenia.app.evsadex.ScanCategory

/** One category filter row of the sidebar, drawn by SidebarItemContent. */
@Composable
fun LazyItemScope.SidebarCategoryItem(
    category: ScanCategory,
    selected: Set<String>,
    onToggle: (String) -> Unit,
) {
    // The builder returns a per-item function, and calling it with this scope and index 0 draws
    // category, the list's only entry.
    SidebarItemContent(listOf(category), onToggle, selected)(this, 0)
}
