package com.sytenia.app.evsadex.ui.components

// Maps an item index to the content type produced by the content type selector for that item
class SidebarItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * index must lie within items; items of equal content type can reuse compositions.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
