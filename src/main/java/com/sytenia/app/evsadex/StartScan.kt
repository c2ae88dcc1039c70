package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Starts a fresh scan of path (null is the home folder, "@apps", "@duplicates" and
 * "@duplicate-photos" are observeMacScan's own modes), dropping the running one and every view
 * state that belonged to the old result.
 */
fun startScan(
    settings: PlayerSettings,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    showSystemMonitor: MutableState<Boolean>,
    tab: MutableState<String>,
    activeNav: MutableState<String>,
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
    path: String?,
) {
    history.value = emptyList()
    selected.value = emptyMap()
    search.value = ""
    filters.value = emptySet()
    activeNav.value = when (path) {
        "@apps" -> "apps"
        "@duplicates", "@duplicate-photos" -> path.removePrefix("@")
        "/" -> "full"
        null, System.getProperty("user.home") -> "home"
        else -> "custom"
    }
    showSystemMonitor.value = false
    launchScan(settings, scope, scanJob, scanning, scan, navigation, status, detail, path)
}

/**
 * Cancels the running scan and collects a new one into scan; scanning stays true until the newest
 * scan ends, and a failure goes to status and detail.
 */
internal fun launchScan(
    settings: PlayerSettings,
    scope: CoroutineScope,
    scanJob: MutableState<Job?>,
    scanning: MutableState<Boolean>,
    scan: MutableState<CleanerScan?>,
    navigation: MutableState<List<CleanerItem>>,
    status: MutableState<String>,
    detail: MutableState<Pair<String, String>?>,
    path: String?,
) {
    scanJob.value?.cancel()
    navigation.value = emptyList()
    scanning.value = true
    status.value = "Scanning ${path ?: "home folder"}..."
    // Started lazily so the job is stored before it can finish and compare itself with it.
    val job = scope.launch(start = CoroutineStart.LAZY) {
        try {
            observeMacScan(path).collect(ScanProgressCollector(settings, scan, status))
        } catch (e: CancellationException) {
            status.value = "Scan stopped"
            throw e
        } catch (e: Exception) {
            status.value = "Scan failed"
            detail.value = "Scan failed" to (e.message ?: e.toString())
        } finally {
            if (scanJob.value === coroutineContext.job) scanning.value = false
        }
    }
    scanJob.value = job
    job.start()
}
