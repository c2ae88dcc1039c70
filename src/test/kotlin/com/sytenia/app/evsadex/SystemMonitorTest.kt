/*
 * Covers the system monitor from two ends. One test takes the first real sample from
 * observeSystemStats, which reads the platform commands named in the comment below. The other
 * feeds SystemMonitorPanel hand-built SystemStats through a Compose state. Swapping that state
 * lets one composition show the loading notice, then the full stats, then a battery reading. It
 * finally checks that the close control calls back.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.sytenia.app.evsadex.ui.components.SystemMonitorPanel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SystemMonitorTest {

    /** The first sample through top, ps, pmset and netstat (the stand-ins on PATH). */
    @Test
    fun `the first sample starts the CPU history, adds up memory and has no speeds yet`() = runBlocking {
        // first() takes the first emission and then cancels collection, so only the opening sample
        // is checked.
        val s = observeSystemStats().first()
        assertEquals(listOf(s.cpu.totalPercent), s.cpu.history)
        assertEquals(s.memory.usedBytes + s.memory.freeBytes, s.memory.totalBytes)
        // No baseline yet, so both speeds are zero.
        assertEquals(0L to 0L, s.network.downloadSpeedBytes to s.network.uploadSpeedBytes)
    }

    /** The panel: the notice before the first sample, processes, battery text, the close control. */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the panel draws the stats and closes`() = runComposeUiTest {
        // Each value is picked to yield a known string: 1500 bytes of download prints "1.5 KB/s",
        // 6e9 of 8e9 bytes prints "6.0 GB of 8.0 GB", and a null power entry prints "No battery".
        val stats = SystemStats(
            CpuStats(20f, 10f, 70f, 30f, listOf(10f, 30f)),
            MemoryStats(8_000_000_000, 6_000_000_000, 3_000_000_000, 2_000_000_000, 1_000_000_000, 2_000_000_000, 0),
            NetworkStats(1500, 300, listOf(0, 1500), listOf(0, 300)),
            null,
            listOf(ProcessStats(11, "busyloop", 97.5f, 4096), ProcessStats(12, "idler", 0.1f, 2048))
        )
        // shown is Compose state, so assigning it recomposes the panel. Starting at null shows the
        // loading notice first.
        var shown by mutableStateOf<SystemStats?>(null)
        var closed = false
        setContent { SystemMonitorPanel(shown, onClose = { closed = true }) }
        onNodeWithText("Reading system stats...").assertExists()

        shown = stats
        onNodeWithText("busyloop").assertExists()
        onNodeWithText("idler").assertExists()
        onNodeWithText("97.5%").assertExists()
        onNodeWithText("1.5 KB/s").assertExists()
        onNodeWithText("6.0 GB of 8.0 GB").assertExists()
        onNodeWithText("No battery").assertExists()

        // With a charging 87% battery the panel shows the level and "Charging" in place of "No
        // battery".
        shown = stats.copy(power = PowerStats(87, true, 0, 100, "AC Power"))
        onNodeWithText("87%").assertExists()
        onNodeWithText("Charging").assertExists()
        onNodeWithText("No battery").assertDoesNotExist()

        onNodeWithContentDescription("Close System Monitor").performClick()
        // The click runs onClose synchronously, so a plain local flag is enough.
        assertTrue(closed)
    }
}
