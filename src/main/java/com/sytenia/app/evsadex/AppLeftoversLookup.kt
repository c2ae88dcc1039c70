/*
 * Adapts findAppLeftovers into a suspend function value keyed by path.
 */
package com.sytenia.app.evsadex

internal class AppLeftoversLookup : suspend (String) -> List<CleanerItem> {
    override suspend fun invoke(path: String): List<CleanerItem> = findAppLeftovers(path)
}
