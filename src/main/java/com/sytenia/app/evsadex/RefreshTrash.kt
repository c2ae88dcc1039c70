package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads the Trash summary in the background; the state keeps its old value until the read ends.
 */
fun refreshTrash(scope: CoroutineScope, trashState: MutableState<TrashSummary?>) {
    scope.launch { trashState.value = getMacTrashSummary() }
}
