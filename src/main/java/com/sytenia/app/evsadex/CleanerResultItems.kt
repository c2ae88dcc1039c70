/*
 * Builds the sorted list of items to show for the current scan from shared Compose state. Outside
 * the Cleanup tab with no filters, it lists the active item's children, its whole subtree for a
 * plain search, or large files for "@large". Otherwise it merges items from the selected
 * categories. Search text, the item filter and path de-duplication then narrow the list, largest
 * first.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState

internal class CleanerResultItems(
    private val active: CleanerItem?,
    private val tabState: MutableState<String>,
    private val filtersState: MutableState<Set<String>>,
    private val scanState: MutableState<CleanerScan?>,
    private val searchState: MutableState<String>,
    private val itemFilterState: MutableState<String>
) {
    suspend fun resultItems(): List<CleanerItem> {
        val search = searchState.value
        val category = itemFilterState.value
        val base = when {
            // On the Cleanup tab an empty filter set takes items from every category.
            tabState.value != "Cleanup" && filtersState.value.isEmpty() -> {
                when {
                    // "@large" lists every file over 100 MB in the whole scan
                    search == "@large" -> scanState.value?.root?.descendants().orEmpty().filter { node ->
                        node.isDirectory.not() && node.sizeBytes > 100_000_000L
                    }
                    // A plain search covers the active item's whole subtree, while other "@" words
                    // fall through to its direct children.
                    search.isNotBlank() && search.startsWith("@").not() -> active?.descendants().orEmpty()
                    else -> active?.children.orEmpty().asSequence()
                }
            }
            else -> {
                val activeFilters = filtersState.value
                val categories = scanState.value?.categories.orEmpty()
                categories.filter { category -> activeFilters.isEmpty() || category.id in activeFilters }
                    .asSequence()
                    .flatMap { category ->
                        category.items.asSequence()
                    }
            }
        }
        // distinctBy runs before sorting and keeps the first item per path, so an item listed in
        // two categories is shown once.
        return base
            .filter { item ->
                // "@"-prefixed searches are commands, not path filters
                search.isBlank() || search.startsWith("@") || item.path.contains(search, ignoreCase = true)
            }
            .filter { item ->
                when (category) {
                    "File Types" -> item.isDirectory.not()
                    "Apps" -> item.name.endsWith(".app")
                    "Folders" -> item.isDirectory && item.name.endsWith(".app").not()
                    else -> true
                }
            }
            .distinctBy { item -> item.path }
            .sortedByDescending { item -> item.sizeBytes }
            .toList()
    }
}
