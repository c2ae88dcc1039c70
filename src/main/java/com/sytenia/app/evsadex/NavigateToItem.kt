/*
 * Wires the cleaner's UI actions to shared Compose state. NavigateToItem captures every state
 * holder once and turns navigation into a one-argument item callback. openInFinder reveals an
 * item's path on macOS. findLeftovers delegates to findAppLeftovers. scanChosenFolder asks for a
 * folder and, if one is chosen, passes it to startScan. All of these share the same MutableState
 * holders, so writes made by navigate or startScan are seen by any Compose code that reads them.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Function reference to [navigate], bound to the cleaner's UI state.
 */
private class NavigateToItem(
    private val settings: PlayerSettings,
    private val tab: MutableState<String>,
    private val scanning: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val isPremium: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val detail: MutableState<Pair<String, String>?>,
    private val showProDialog: MutableState<Boolean>,
    private val showSystemMonitor: MutableState<Boolean>,
    private val activeNav: MutableState<String>,
    private val scan: MutableState<CleanerScan?>,
    private val history: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    private val navigation: MutableState<List<CleanerItem>>,
    private val scanJob: MutableState<Job?>,
    private val selected: MutableState<Map<String, CleanerItem>>,
    private val search: MutableState<String>,
    private val filters: MutableState<Set<String>>,
    private val status: MutableState<String>,
) : (CleanerItem) -> Unit {
    /**
     * Lets this object stand in wherever a (CleanerItem) -> Unit is expected, so callers need not
     * carry the eighteen state holders themselves.
     */
    override fun invoke(item: CleanerItem) {
        // Arguments follow the constructor's order, with the clicked item appended last.
        navigate(settings, tab, scanning, busy, isPremium, scope, detail, showProDialog,
            showSystemMonitor, activeNav, scan, history, navigation, scanJob, selected,
            search, filters, status, item)
    }
}

private fun openInFinder(item: CleanerItem) {
    // The path is a separate array element, so no shell splits it on spaces; the returned Process
    // is not awaited, so this returns at once.
    Runtime.getRuntime().exec(arrayOf("open", "-R", item.path))
}

private suspend fun findLeftovers(path: String): List<CleanerItem> = findAppLeftovers(path)

/**
 * Lets the user pick a folder and, if one was chosen, starts a scan of it.
 */
suspend fun scanChosenFolder(
    settings: PlayerSettings, scope: CoroutineScope,
    busy: MutableState<Boolean>, showSystemMonitor: MutableState<Boolean>,
    tab: MutableState<String>, activeNav: MutableState<String>,
    scan: MutableState<CleanerScan?>,
    history: MutableState<List<Pair<CleanerScan, List<CleanerItem>>>>,
    navigation: MutableState<List<CleanerItem>>,
    scanJob: MutableState<Job?>,
    selected: MutableState<Map<String, CleanerItem>>,
    search: MutableState<String>,
    filters: MutableState<Set<String>>,
    scanning: MutableState<Boolean>,
    status: MutableState<String>,
    detail: MutableState<Pair<String, String>?>,
) {
    // If chooseMacFolder returns null, the safe call skips startScan and nothing changes;
    // otherwise the picked folder goes last, after the state holders in this function's parameter
    // order.
    chooseMacFolder()?.let { picked ->
        startScan(settings, scope, busy, showSystemMonitor, tab, activeNav, scan, history,
            navigation, scanJob, selected, search, filters, scanning, status, detail, picked)
    }
}
