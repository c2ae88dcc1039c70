/*
 * Click callback that writes its fixed app into the shared selected-app state each time it is
 * invoked.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.MutableState

import com.sytenia.app.evsadex.CleanerItem

internal class SelectAppClick(
    private val app: CleanerItem,
    private val selectedApp: MutableState<CleanerItem?>
) : () -> Unit {

    override operator fun invoke() {
        selectedApp.value = app
    }
}
