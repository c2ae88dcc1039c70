package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.Composable

import com.app.remotegalaxy.theme.PlayerSettings

/** Settings: theme grid, animated background and sound feedback. */
@Composable
fun SettingsDialog(settings: PlayerSettings, onSettingsChange: (PlayerSettings) -> Unit, onDismiss: () -> Unit) {
}
