package com.sytenia.app.evsadex.ui.components

// Maps an item index to the key produced by the key selector for that item
class SidebarItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * index must lie within items; returned keys must be unique within the list.
     */
    override fun invoke(index: Int) = key(items[index])
}
