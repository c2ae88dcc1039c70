package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Opens a folder: one whose children the scan kept is pushed onto navigation; one whose subtree
 * the scanner dropped is scanned on its own (Pro), with the current view saved in history so Back
 * restores it. Files, empty folders and any call while scanning or busy do nothing.
 */
fun navigate(
    settings: PlayerSettings,
    tab: MutableState<String>,
    scanning: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    isPremium: MutableState<Boolean>,
    scope: CoroutineScope,
    detail: MutableState<Pair<String, String>?>,
    showProDialog: MutableState<Boolean>,
    showSystemMonitor: MutableState<Boolean>,
    activeNav: MutableState<String>,
    scan: MutableState<CleanerScan?>,
    history: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    navigation: MutableState<List<CleanerItem>>,
    scanJob: MutableState<Job?>,
    selected: MutableState<Map<String, CleanerItem>>,
    search: MutableState<String>,
    filters: MutableState<Set<String>>,
    status: MutableState<String>,
    item: CleanerItem,
) {
    if (scanning.value || busy.value || !item.isDirectory) return
    if (item.children.isNotEmpty()) {
        navigation.value = navigation.value + item
        search.value = ""
        filters.value = emptySet()
        if (tab.value == "Cleanup") tab.value = "Files"
        return
    }
    // A folder that owns a category keeps only its totals: its files count, its children don't.
    if (item.fileCount == 0L) return
    zoomInto(settings, isPremium, showProDialog, scope, detail, scan, history, navigation, scanJob, scanning, search, filters, status, item)
}

/**
 * Deep Zoom (Pro): scans one folder on its own so its whole subtree shows, keeping the current
 * scan and navigation in history for Back.
 */
fun zoomInto(
    settings: PlayerSettings,
    isPremium: MutableState<Boolean>,
    showProDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    detail: MutableState<Pair<String, String>?>,
    scan: MutableState<CleanerScan?>,
    history: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    navigation: MutableState<List<CleanerItem>>,
    scanJob: MutableState<Job?>,
    scanning: MutableState<Boolean>,
    search: MutableState<String>,
    filters: MutableState<Set<String>>,
    status: MutableState<String>,
    item: CleanerItem,
) {
    if (!isPremium.value) {
        showProDialog.value = true
        return
    }
    val current = scan.value ?: return
    history.value = history.value + (current to navigation.value)
    search.value = ""
    filters.value = emptySet()
    launchScan(settings, scope, scanJob, scanning, scan, navigation, status, detail, item.path)
}

/**
 * Back: leaves the innermost folder, else stops a sub-scan and restores the view it replaced.
 */
fun navigateBack(
    scanJob: MutableState<Job?>,
    scanning: MutableState<Boolean>,
    scan: MutableState<CleanerScan?>,
    history: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    navigation: MutableState<List<CleanerItem>>,
) {
    if (navigation.value.isNotEmpty()) {
        navigation.value = navigation.value.dropLast(1)
        return
    }
    val (previous, path) = history.value.lastOrNull() ?: return
    scanJob.value?.cancel()
    scanning.value = false
    history.value = history.value.dropLast(1)
    scan.value = previous
    navigation.value = path
}
