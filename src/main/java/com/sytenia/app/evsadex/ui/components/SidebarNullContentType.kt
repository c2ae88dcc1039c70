package com.sytenia.app.evsadex.ui.components

// Default content type: every item gets null, so all items share one content type

object SidebarNullContentType : (Any?) -> Nothing? {
    /**
     * The argument is ignored; as an object, one shared instance serves every list.
     */
    override fun invoke(item: Any?): Nothing? = null
}
