/*
 * Packages the settings and four state holders into a function object, so callers invoke it with
 * just the item to toggle.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings

class ToggleItemAction(
    private val settings: PlayerSettings,
    private val isPremium: MutableState<Boolean>,
    private val showProDialog: MutableState<Boolean>,
    private val selected: MutableState<Map<String, CleanerItem>>,
    private val showCleanupQueue: MutableState<Boolean>
) : (CleanerItem) -> Unit {
    /**
     * Arguments pass to toggle in constructor order, with the item last.
     */
    override fun invoke(item: CleanerItem) { toggle(settings, isPremium, showProDialog, selected, showCleanupQueue, item) }
}
