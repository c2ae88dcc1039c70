/*
 * Stateless key selector that maps every item to null, whatever its value.
 */
package com.sytenia.app.evsadex.ui.components

object DefaultItemKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}
