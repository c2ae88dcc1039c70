/*
 * Builds each item key by passing the index and its ProcessStats to the given function.
 */
package com.sytenia.app.evsadex.ui.components

import com.sytenia.app.evsadex.ProcessStats

class ItemsIndexedKeyLambda(
    private val key: (Int, ProcessStats) -> Any,
    private val items: List<ProcessStats>
) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
