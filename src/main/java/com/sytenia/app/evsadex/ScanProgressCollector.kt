/*
 * Receives each scan snapshot, stores it as the current scan and rewrites the status line with the
 * visited count and scanned bytes. When a snapshot is marked complete, it may also play a
 * completion sound, depending on the audio setting.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.flow.FlowCollector

internal class ScanProgressCollector(
    private val settings: PlayerSettings,
    private val scanState: MutableState<CleanerScan?>,
    private val statusState: MutableState<String>
) : FlowCollector<CleanerScan> {
    override suspend fun emit(value: CleanerScan) {
        scanState.value = value
        // %,d groups digits, so 12345 visited entries show as 12,345. A missing root counts as 0
        // bytes.
        statusState.value =
            if (value.complete) {
                if (settings.enhanceAudio) playAudioFeedback("complete")
                "Scan complete · %,d items · ${formatBytes(value.root?.sizeBytes ?: 0L)} scanned".format(value.visited)
            } else {
                "%,d entries · ${formatBytes(value.root?.sizeBytes ?: 0L)} scanned".format(value.visited)
            }
    }
}
