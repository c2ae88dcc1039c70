package com.sytenia.app.evsadex.ui.components

/** Default content type for list items: none. */
private object FileListNoContentType : (Any?) -> Any? {
    /**
     * A single object, so every list shares one function instance.
     */
    override fun invoke(item: Any?): Any? = null
}
