/*
 * Turns a per-item content-type function into an index-based one over the given list.
 */
package com.sytenia.app.evsadex.ui.components

import com.sytenia.app.evsadex.CleanerItem

private class FileListItemContentType(
    private val contentType: (CleanerItem) -> Any?,
    private val items: List<CleanerItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
