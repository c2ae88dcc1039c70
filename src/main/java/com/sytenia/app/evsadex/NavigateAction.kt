/*
 * Adapts the top-level navigate function into a value of function type, so code that expects a
 * (CleanerItem) -> Unit can trigger navigation with an item alone. The eighteen constructor values
 * are fixed when the object is built. Each invoke hands them to navigate, with the item appended
 * last, and navigate does all the work. The class has no logic or state beyond those references.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Binds the screen's state holders into one (CleanerItem) -> Unit, so callers pass a single value.
 * It keeps the holders, not their values, so each call works on whatever they hold at that moment.
 */
internal class NavigateAction(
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
     * Because this overrides invoke of the function type, an instance can be called as
     * action(item) or passed wherever a (CleanerItem) -> Unit is expected.
     */
    override fun invoke(item: CleanerItem) {
        // The arguments are positional and several share a type: five are MutableState<Boolean>
        // and four are MutableState<String>. A reorder here would still compile but would wire the
        // wrong holder, so keep this order matched to navigate's parameters.
        navigate(
            settings,
            tab,
            scanning,
            busy,
            isPremium,
            scope,
            detail,
            showProDialog,
            showSystemMonitor,
            activeNav,
            scan,
            history,
            navigation,
            scanJob,
            selected,
            search,
            filters,
            status,
            item,
        )
    }
}
