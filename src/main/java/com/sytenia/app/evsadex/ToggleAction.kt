/*
 * Wraps the toggle function as a function value over a cleaner item, binding the settings and
 * Compose state it needs so callers pass only the item.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings

internal class ToggleAction(
    private val settings: PlayerSettings,
    private val isPremium: MutableState<Boolean>,
    private val showProDialog: MutableState<Boolean>,
    private val selected: MutableState<Map<String, CleanerItem>>,
    private val showCleanupQueue: MutableState<Boolean>,
) : (CleanerItem) -> Unit {
    override fun invoke(item: CleanerItem) {
        toggle(settings, isPremium, showProDialog, selected, showCleanupQueue, item)
    }
}
