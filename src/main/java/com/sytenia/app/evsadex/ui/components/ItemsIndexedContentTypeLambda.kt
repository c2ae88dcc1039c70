package com.sytenia.app.evsadex.ui.components

import com.sytenia.app.evsadex.ProcessStats

/**
 * Every row reports the same null content type, whatever its data.
 */
class ItemsIndexedContentTypeLambda(private val items: List<ProcessStats>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items have no content type; the lookup still checks the index.
        items[index]

        return null
    }
}
