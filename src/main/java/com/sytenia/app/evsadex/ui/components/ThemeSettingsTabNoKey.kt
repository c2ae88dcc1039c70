package com.sytenia.app.evsadex.ui.components

/**
 * Ignores its argument and always returns null for any input.
 */
object ThemeSettingsTabNoKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
