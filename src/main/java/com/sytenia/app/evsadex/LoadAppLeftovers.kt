/*
 * Loads leftover files found for an application item's path into state, and reports any failure
 * through the detail pair.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState

suspend fun loadAppLeftovers(
    item: CleanerItem,
    leftovers: MutableState<List<CleanerItem>>,
    leftoversSelected: MutableState<Set<String>>,
    detail: MutableState<Pair<String, String>?>,
    busy: MutableState<Boolean>
) {
    try {
        leftovers.value = findAppLeftovers(item.path)
        // Selections from any earlier list are dropped.
        leftoversSelected.value = emptySet()
    } catch (e: Exception) {
        detail.value = "App files" to (e.message ?: "Could not inspect application")
    } finally {
        // Runs after success or failure, so busy is always cleared.
        busy.value = false
    }
}
