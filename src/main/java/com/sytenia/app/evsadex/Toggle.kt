package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings

/**
 * Adds or removes an item in the selection, keyed by path. Selecting is a Pro feature, and only
 * items that may go to the Trash are selectable.
 */
fun toggle(
    settings: PlayerSettings,
    isPremium: MutableState<Boolean>,
    showProDialog: MutableState<Boolean>,
    selected: MutableState<Map<String, CleanerItem>>,
    showCleanupQueue: MutableState<Boolean>,
    item: CleanerItem,
) {
    if (!isPremium.value) {
        showProDialog.value = true
        return
    }
    if (!item.canTrash) return
    selected.value = if (selected.value.containsKey(item.path)) selected.value - item.path else selected.value + (item.path to item)
    showCleanupQueue.value = selected.value.isNotEmpty()
    if (settings.enhanceAudio) playAudioFeedback("toggle")
}
