/*
 * A single shared instance that can be passed wherever a one-argument function returning a
 * nullable value is expected.
 */
package com.sytenia.app.evsadex.ui.components

/**
 * Ignores its argument and always returns null for any input.
 */
object ThemeSettingsTabNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
