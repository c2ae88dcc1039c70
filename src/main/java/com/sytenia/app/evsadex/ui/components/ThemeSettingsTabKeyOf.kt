/*
 * Resolves an index to a key by passing items[index] to key.
 */
package com.sytenia.app.evsadex.ui.components

class ThemeSettingsTabKeyOf(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
