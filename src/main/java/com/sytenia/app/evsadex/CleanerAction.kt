/*
 * Runs one cleanup action on the given paths and then updates the Compose state the cleaner screen
 * reads. Mode "empty" empties the Trash, "shred" shreds the paths, and any other mode (including
 * "uninstall") goes through cleanMacItems. The result sets the status text, failure details, trash
 * summary and disk totals, and prunes the current scan. busyState is cleared whatever the outcome.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.CoroutineScope

suspend fun runCleanerAction(
    mode: String,
    paths: List<String>,
    settings: PlayerSettings,
    statusState: MutableState<String>,
    selectedState: MutableState<Map<String, CleanerItem>>,
    historyState: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    detailState: MutableState<Pair<String, String>?>,
    scope: CoroutineScope,
    trashState: MutableState<TrashSummary?>,
    scanState: MutableState<CleanerScan?>,
    navigationState: MutableState<List<CleanerItem>>,
    busyState: MutableState<Boolean>
) {
    try {
        val result = when (mode) {
            "empty" -> emptyMacTrash()
            "shred" -> shredMacItems(paths)
            else -> cleanMacItems(paths)
        }
        if (settings.enhanceAudio) playAudioFeedback("trash")
        val actionLabel = when (mode) {
            "empty" -> "Finder emptied Trash."
            "shred" -> "Shredded ${result.deletedCount} items (${formatBytes(result.deletedBytes)}) securely."
            "uninstall" -> "Successfully uninstalled application."
            else -> "Moved ${result.deletedCount} items (${formatBytes(result.deletedBytes)}) to Trash."
        }
        statusState.value = actionLabel
        selectedState.value = emptyMap()
        historyState.value = emptyList()
        // Failed paths are joined one per line into the detail text. Without failures, the
        // previous detail value is left unchanged.
        if (result.failedPaths.isNotEmpty()) detailState.value = "Some items could not be moved" to result.failedPaths.joinToString("\n")
        refreshTrash(scope, trashState)
        val storage = getMacStorage(scanState.value?.scannedRoot)
        // If there is no current scan, scanState stays null. The storage query still runs, with a
        // null root.
        scanState.value = scanState.value?.copy(totalBytes = storage.first, freeBytes = storage.second)
        if (mode != "empty") {
            // Drop the moved paths and anything beneath them from the current scan
            val removed = result.movedPaths.toSet()
            // The "$path/" prefix test means removing /a/b also drops /a/b/c but keeps /a/bc. The
            // tree root is pruned separately through removePaths.
            scanState.value = scanState.value?.let { scan ->
                scan.copy(
                    root = scan.root?.removePaths(removed),
                    categories = scan.categories.map { category -> category.copy(items = category.items.filterNot { item -> removed.any { path -> item.path == path || item.path.startsWith("$path/") } }) }
                )
            }
            navigationState.value = emptyList()
        }
    } catch (e: Exception) {
        statusState.value = "Operation failed"
        detailState.value = "Cleanup failed" to (e.message ?: "Unknown error")
    } finally {
        // The flag is reset in finally, so a failed cleanup cannot leave the screen stuck busy.
        busyState.value = false
    }
}
