package com.sytenia.app.evsadex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.remotegalaxy.theme.PlayerSettings
import com.sytenia.app.evsadex.ui.components.ApplicationsView
import com.sytenia.app.evsadex.ui.components.DashboardHeader
import com.sytenia.app.evsadex.ui.components.DiskTreemap
import com.sytenia.app.evsadex.ui.components.FileListItemContent
import com.sytenia.app.evsadex.ui.components.GalaxyBackdrop
import com.sytenia.app.evsadex.ui.components.ProDialog
import com.sytenia.app.evsadex.ui.components.SettingsDialog
import com.sytenia.app.evsadex.ui.components.Sidebar
import com.sytenia.app.evsadex.ui.components.StatusBar
import com.sytenia.app.evsadex.ui.components.SystemMonitorPanel
import com.sytenia.app.evsadex.ui.components.TabBar
import com.sytenia.app.evsadex.ui.components.TopBar
import com.sytenia.app.evsadex.ui.theme.CleanOrbitTheme
import com.sytenia.app.evsadex.ui.theme.LocalGalaxyPalette
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentRose
import com.sytenia.app.evsadex.ui.theme.cardSurface
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main window's content. With initialFolderPath (the --folder argument) that folder is scanned
 * at start.
 */
@Composable
fun App(initialFolderPath: String?) {
    val settingsState = remember { mutableStateOf(PlayerSettings()) }
    val settings = settingsState.value
    val tab = remember { mutableStateOf("Treemap") }
    val itemFilter = remember { mutableStateOf("All Files") }
    val scanning = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val isPremium = remember { mutableStateOf(false) }
    val showProDialog = remember { mutableStateOf(false) }
    val showSystemMonitor = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showCleanupQueue = remember { mutableStateOf(false) }
    val detail = remember { mutableStateOf<Pair<String, String>?>(null) }
    val activeNav = remember { mutableStateOf("home") }
    val scan = remember { mutableStateOf<CleanerScan?>(null) }
    val history = remember { mutableStateOf<List<Pair<CleanerScan, List<CleanerItem>>>>(emptyList()) }
    val navigation = remember { mutableStateOf<List<CleanerItem>>(emptyList()) }
    val scanJob = remember { mutableStateOf<Job?>(null) }
    val selected = remember { mutableStateOf<Map<String, CleanerItem>>(emptyMap()) }
    val search = remember { mutableStateOf("") }
    val filters = remember { mutableStateOf<Set<String>>(emptySet()) }
    val status = remember { mutableStateOf("Ready") }
    val trash = remember { mutableStateOf<TrashSummary?>(null) }
    val systemStats = remember { mutableStateOf<SystemStats?>(null) }
    val selectedApp = remember { mutableStateOf<CleanerItem?>(null) }
    val leftovers = remember { mutableStateOf<List<CleanerItem>?>(null) }
    val leftoversSelected = remember { mutableStateOf<Set<String>>(emptySet()) }
    val appIcons = remember { mutableStateMapOf<String, ByteArray>() }
    val scope = rememberCoroutineScope()

    DisposableEffect(Unit) { ScanJobDisposer(scanJob) }

    val start: (String?) -> Unit = { path ->
        startScan(settings, scope, busy, showSystemMonitor, tab, activeNav, scan, history, navigation,
            scanJob, selected, search, filters, scanning, status, detail, path)
    }
    val onNavigate = NavigateAction(settings, tab, scanning, busy, isPremium, scope, detail, showProDialog,
        showSystemMonitor, activeNav, scan, history, navigation, scanJob, selected, search, filters, status)
    val onToggle = ToggleAction(settings, isPremium, showProDialog, selected, showCleanupQueue)
    // Every action that touches files marks busy; runCleanerAction clears it however it ends.
    val runAction: (String, List<String>) -> Unit = { mode, paths ->
        busy.value = true
        scope.launch {
            runCleanerAction(mode, paths, settings, status, selected, history, detail, scope, trash, scan, navigation, busy)
        }
    }
    val runMacAction: (String, String) -> Unit = { action, path ->
        scope.launch {
            try {
                macAction(action, path)
            } catch (e: Exception) {
                detail.value = "Could not $action" to (e.message ?: e.toString())
            }
        }
    }
    val onRelated: (CleanerItem) -> Unit = { item ->
        busy.value = true
        scope.launch {
            try {
                val found = AppLeftoversLookup()(item.path)
                detail.value = "Related files of ${item.name}" to
                    found.joinToString("\n") { "${it.path} (${formatBytes(it.sizeBytes)})" }.ifEmpty { "No related files found." }
            } catch (e: Exception) {
                detail.value = "App files" to (e.message ?: "Could not inspect application")
            } finally {
                busy.value = false
            }
        }
    }

    LaunchedEffect(Unit) {
        refreshTrash(scope, trash)
        if (initialFolderPath != null) start(initialFolderPath)
        isPremium.value = LicenseManager.checkLicenseStatus()
    }
    // Collecting only while the monitor shows, so closing it stops the flow and its commands.
    LaunchedEffect(showSystemMonitor.value) {
        if (showSystemMonitor.value) observeSystemStats().collect(SystemStatsCollector(systemStats))
    }

    val currentScan = scan.value
    val active = navigation.value.lastOrNull() ?: currentScan?.root
    val results by produceState(emptyList<CleanerItem>(), active, tab.value, filters.value, currentScan, search.value, itemFilter.value) {
        value = withContext(Dispatchers.Default) { CleanerResultItems(active, tab, filters, scan, search, itemFilter).resultItems() }
    }
    val usedPercent = currentScan?.takeIf { it.totalBytes > 0 }?.let { ((it.totalBytes - it.freeBytes) * 100 / it.totalBytes).toInt() } ?: 0

    CleanOrbitTheme(settings.selectedTheme) {
        Box(Modifier.fillMaxSize()) {
            GalaxyBackdrop(LocalGalaxyPalette.current, settings.animatedBackground)
            Row(Modifier.fillMaxSize()) {
                Sidebar(
                    scan = currentScan,
                    activeNav = activeNav.value,
                    scanning = scanning.value,
                    busy = busy.value,
                    filters = filters.value,
                    isPremium = isPremium.value,
                    onScanFull = { if (isPremium.value) start("/") else showProDialog.value = true },
                    onScanHome = { start(System.getProperty("user.home")) },
                    onChooseFolder = {
                        scope.launch {
                            scanChosenFolder(settings, scope, busy, showSystemMonitor, tab, activeNav, scan, history,
                                navigation, scanJob, selected, search, filters, scanning, status, detail)
                        }
                    },
                    onFilterToggle = { id -> filters.value = if (id in filters.value) filters.value - id else filters.value + id },
                    onPermissions = { runMacAction("permissions", "") },
                    onApps = { start("@apps") },
                    onRemoveJunk = { tab.value = "Cleanup" },
                    onManageFiles = { tab.value = "Files" },
                    onDuplicates = {
                        start("@duplicates")
                        tab.value = "Files"
                    },
                    onLargeFiles = {
                        filters.value = emptySet()
                        search.value = "@large"
                        tab.value = "Files"
                    },
                    onPhotos = {
                        start("@duplicate-photos")
                        tab.value = "Files"
                    },
                    onShredder = { runAction("shred", selected.value.keys.toList()) },
                )
                Column(Modifier.weight(1f).fillMaxHeight()) {
                    TopBar(
                        search = search.value,
                        onSearchChange = { search.value = it },
                        scanning = scanning.value,
                        busy = busy.value,
                        isPremium = isPremium.value,
                        onUpgradeClick = { showProDialog.value = true },
                        onApps = { start("@apps") },
                        onSystemMonitor = { enableSystemMonitor(showSystemMonitor) },
                        onRescan = { start(currentScan?.scannedRoot) },
                        onStopScan = { scanJob.value?.cancel() },
                        onScanMac = { start("/") },
                        onSettings = { showSettings.value = true },
                    )
                    Column(Modifier.weight(1f).padding(horizontal = 16.dp, vertical = 10.dp)) {
                        DashboardHeader(usedPercent, isPremium.value)
                        Spacer(Modifier.height(8.dp))
                        TabBar(
                            activeTab = tab.value,
                            onTabChange = { tab.value = it },
                            activeFilter = itemFilter.value,
                            onFilterChange = { itemFilter.value = it },
                            cleanupSuggestionSize = currentScan?.categories?.sumOf { it.sizeBytes } ?: 0L,
                            itemCount = results.size,
                            onDeepZoom = {
                                active?.takeIf { it.isDirectory && !scanning.value && !busy.value }?.let {
                                    zoomInto(settings, isPremium, showProDialog, scope, detail, scan, history, navigation,
                                        scanJob, scanning, search, filters, status, it)
                                }
                            },
                        )
                        if (navigation.value.isNotEmpty() || history.value.isNotEmpty()) {
                            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                TextButton(onClick = { navigateBack(scanJob, scanning, scan, history, navigation) }) {
                                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, Modifier.size(14.dp), tint = accentBlue)
                                    Spacer(Modifier.width(4.dp))
                                    Text("Back", color = accentBlue, fontSize = 11.sp)
                                }
                                Text(active?.path.orEmpty(), color = textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                        Row(Modifier.weight(1f).fillMaxWidth()) {
                            Box(Modifier.weight(1f).fillMaxHeight()) {
                                when {
                                    showSystemMonitor.value -> SystemMonitorPanel(systemStats.value, onClose = { disableSystemMonitor(showSystemMonitor) })
                                    activeNav.value == "apps" -> ApplicationsView(
                                        currentScan, scanning.value, busy, selectedApp, leftovers, leftoversSelected, appIcons, detail,
                                        onUninstall = { _, paths ->
                                            runAction("uninstall", paths)
                                            selectedApp.value = null
                                            leftovers.value = null
                                        },
                                    )
                                    currentScan == null -> Text(
                                        "Scan your home folder or choose a folder to see what takes the space.",
                                        Modifier.align(Alignment.Center),
                                        color = textSecondary,
                                    )
                                    tab.value == "Treemap" -> DiskTreemap(active, onNavigate, onReveal = { runMacAction("reveal", it.path) })
                                    else -> Column(Modifier.fillMaxSize()) {
                                        if (tab.value == "Cleanup") TrashCard(trash.value, busy.value) { runAction("empty", emptyList()) }
                                        val rows = FileListItemContent(
                                            results, selected.value, scanning.value, busy.value, onToggle, onNavigate,
                                            onReveal = { runMacAction("reveal", it.path) }, onRelated = onRelated,
                                        )
                                        LazyColumn(Modifier.fillMaxSize()) {
                                            items(results.size, key = { results[it].path }) { rows(this, it) }
                                        }
                                    }
                                }
                            }
                            if (showCleanupQueue.value && selected.value.isNotEmpty()) {
                                CleanupQueue(selected.value, onRemove = onToggle, onClose = { showCleanupQueue.value = false })
                            }
                        }
                    }
                    StatusBar(
                        status = status.value,
                        scanning = scanning.value,
                        scan = currentScan,
                        selected = selected.value,
                        busy = busy.value,
                        onSkippedClick = { detail.value = "Skipped items" to currentScan?.issues.orEmpty().joinToString("\n") },
                        onClearSelection = { selected.value = emptyMap() },
                        onMoveToTrash = { runAction("trash", selected.value.keys.toList()) },
                    )
                }
            }

            detail.value?.let { (title, text) -> MessageDialog(title, text) { detail.value = null } }
            if (showProDialog.value) ProDialog(isPremium, onDismiss = { showProDialog.value = false })
            if (showSettings.value) SettingsDialog(settings, onSettingsChange = { settingsState.value = it }, onDismiss = { showSettings.value = false })
        }
    }
}

/** The Cleanup tab's Trash summary with its Empty Trash button. */
@Composable
private fun TrashCard(trash: TrashSummary?, busy: Boolean, onEmpty: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(bottom = 8.dp).clip(RoundedCornerShape(10.dp)).background(cardSurface).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            when {
                trash == null -> "Reading the Trash..."
                trash.message != null -> trash.message
                else -> "Trash: ${trash.itemCount} items · ${formatBytes(trash.sizeBytes)}"
            },
            Modifier.weight(1f),
            color = textPrimary,
            fontSize = 12.sp,
        )
        Button(
            onClick = onEmpty,
            enabled = !busy && (trash?.itemCount ?: 0) > 0,
            colors = ButtonDefaults.buttonColors(containerColor = accentRose),
        ) { Text("Empty Trash", fontSize = 11.sp) }
    }
}

/** The selected items, parents before children, each with its size and a remove button. */
@Composable
private fun CleanupQueue(selected: Map<String, CleanerItem>, onRemove: (CleanerItem) -> Unit, onClose: () -> Unit) {
    Column(Modifier.width(260.dp).fillMaxHeight().padding(start = 8.dp).clip(RoundedCornerShape(10.dp)).background(cardSurface).padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Cleanup queue · ${formatBytes(selected.values.sumOf { it.sizeBytes })}",
                Modifier.weight(1f),
                color = textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            IconButton(onClick = onClose, modifier = Modifier.size(24.dp)) {
                Icon(Icons.Outlined.Close, "Close queue", Modifier.size(14.dp), tint = textMuted)
            }
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            val items = selected.values.sortedWith(pathLengthComparator)
            items(items.size, key = { items[it].path }) { index ->
                val item = items[index]
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.name, color = textPrimary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(formatBytes(item.sizeBytes), color = textMuted, fontSize = 9.sp)
                    }
                    IconButton(onClick = { onRemove(item) }, modifier = Modifier.size(24.dp)) {
                        Icon(Icons.Outlined.Close, "Remove ${item.name}", Modifier.size(12.dp), tint = accentRose)
                    }
                }
            }
        }
    }
}

/** A title and a scrollable text, closed with OK: errors, skipped items, related files. */
@Composable
private fun MessageDialog(title: String, text: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text(title) },
        text = {
            Box(Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                Text(text, fontSize = 12.sp)
            }
        },
    )
}
