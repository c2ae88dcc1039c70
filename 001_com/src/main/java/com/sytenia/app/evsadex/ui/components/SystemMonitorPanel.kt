package com.sytenia.app.evsadex.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.sytenia.app.evsadex.SystemStats

/** The System Monitor: CPU, memory, network, battery and top processes. */
@Composable
fun SystemMonitorPanel(stats: SystemStats?, onClose: () -> Unit, modifier: Modifier = Modifier) {
    Text(if (stats == null) "Reading system stats…" else "System Monitor", modifier = modifier)
}
