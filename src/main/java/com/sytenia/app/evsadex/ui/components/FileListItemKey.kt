/*
 * Turns a per-item key function into an index-based one over the given list.
 */
package com.sytenia.app.evsadex.ui.components

import com.sytenia.app.evsadex.CleanerItem

private class FileListItemKey(
    private val key: (CleanerItem) -> Any,
    private val items: List<CleanerItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
