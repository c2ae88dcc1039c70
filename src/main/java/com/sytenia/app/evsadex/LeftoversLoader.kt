/*
 * Searches leftover files for one item and publishes either the results with a cleared selection,
 * or an error detail, into Compose state.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LeftoversLoader(
    private val item: CleanerItem,
    private val leftovers: MutableState<List<CleanerItem>?>,
    private val leftoversSelected: MutableState<Set<String>>,
    private val detail: MutableState<Pair<String, String>?>,
    private val busy: MutableState<Boolean>,
) {
    suspend fun load(
        scope: CoroutineScope
    ) {
        try {
            leftovers.value = findAppLeftovers(item.path)
            leftoversSelected.value = emptySet()
        } catch (error: Exception) {
            // On failure the previous leftovers and selection stay untouched.
            detail.value = "App files" to (error.message ?: "Could not inspect application")
        } finally {
            // Busy clears on success and failure alike.
            busy.value = false
        }
    }
}
