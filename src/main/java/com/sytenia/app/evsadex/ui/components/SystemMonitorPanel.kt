/*
 * Lays out a live system monitor from one SystemStats sample. A header with a close button sits on
 * top. Below it, CPU, network and battery cards fill a left column, and memory sits over a
 * scrolling process list on the right. Every card is wrapped by MonitorCard and built from
 * StatLine rows, and the CPU and network cards add LineChart sparklines fed from the sample's
 * history lists. A null sample shows only the header and a waiting notice. Every value is read
 * straight from the sample, so recomposing with a new one redraws all cards.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.CpuStats
import com.sytenia.app.evsadex.MemoryStats
import com.sytenia.app.evsadex.NetworkStats
import com.sytenia.app.evsadex.PowerStats
import com.sytenia.app.evsadex.ProcessStats
import com.sytenia.app.evsadex.SystemStats
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentAmber
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentCyan
import com.sytenia.app.evsadex.ui.theme.accentEmerald
import com.sytenia.app.evsadex.ui.theme.accentPurple
import com.sytenia.app.evsadex.ui.theme.accentRose
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.cardSurface
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

/** The System Monitor: CPU, memory, network, battery and top processes. */
@Composable
fun SystemMonitorPanel(stats: SystemStats?, onClose: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The title's weight takes all the width left of the close button, which pins the
            // button to the right edge.
            Text("System Monitor", color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = "Close System Monitor", tint = textSecondary)
            }
        }
        // Until the first sample arrives there is nothing to draw but the notice.
        if (stats == null) {
            Text("Reading system stats...", color = textMuted, fontSize = 13.sp)
            // The return leaves only this Column's content lambda, so the header above stays on
            // screen while the cards are skipped.
            return@Column
        }
        // CPU, network and battery on the left; memory over the process list on the right.
        Row(modifier = Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CpuCard(stats.cpu, Modifier.fillMaxWidth())
                NetworkCard(stats.network, Modifier.fillMaxWidth())
                BatteryCard(stats.power, Modifier.fillMaxWidth())
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                MemoryCard(stats.memory, Modifier.fillMaxWidth())
                // The weight makes the process card fill the right column's height below the
                // memory card, giving its lazy list a finite height to scroll within.
                ProcessesCard(stats.topProcesses, Modifier.weight(1f))
            }
        }
    }
}

/** A titled card on the theme's card surface. */
@Composable
private fun MonitorCard(title: String, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Clip comes before background so the fill takes the rounded corners. The border is drawn in
    // the same shape, and padding comes last so content sits inside the border.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(cardSurface)
            .border(1.dp, borderSubtle, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(title, color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        // content runs in this Column's scope, so cards stack their rows vertically and may use
        // weight directly.
        content()
    }
}

/** One "label  value" line. */
@Composable
private fun StatLine(label: String, value: String, color: Color = textPrimary) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The label's weight pushes the value to the right edge of the row.
        Text(label, color = textMuted, fontSize = 11.sp, modifier = Modifier.weight(1f))
        Text(value, color = color, fontSize = 11.sp)
    }
}

/** A small line chart of values from 0 to max (the largest value when max is null), oldest first. */
@Composable
private fun LineChart(values: List<Float>, color: Color, modifier: Modifier, max: Float? = null) {
    Canvas(modifier = modifier.fillMaxWidth().height(48.dp)) {
        // A flat series of zeros still needs a non-zero scale.
        val top = (max ?: values.maxOrNull() ?: 0f).coerceAtLeast(1f)
        // Fewer than two points make no line, but the canvas still takes its 48dp of height.
        if (values.size < 2) return@Canvas
        // Points spread evenly across the full width: five values on a 200-pixel canvas give a
        // step of 50, at x 0, 50, 100, 150 and 200.
        val step = size.width / (values.size - 1)
        val path = Path()
        values.forEachIndexed { i, v ->
            val y = size.height * (1f - v.coerceIn(0f, top) / top)
            // The first point starts the path and each later one extends it. With top 100 on a
            // 48-pixel canvas, a value of 25 lands at y 36, a value over 100 is clamped to the top
            // edge, and a negative one to the bottom.
            if (i == 0) path.moveTo(0f, y) else path.lineTo(i * step, y)
        }
        // The Stroke style draws only the 2-pixel outline; the default style would fill the shape
        // the path encloses.
        drawPath(path, color, style = Stroke(width = 2f))
    }
}

@Composable
private fun CpuCard(cpu: CpuStats, modifier: Modifier) {
    MonitorCard("CPU", modifier) {
        // The format prints one decimal and a literal percent sign, so 12.34 shows as 12.3%.
        // String.format uses the default locale, so the decimal mark may be a comma.
        Text("%.1f%%".format(cpu.totalPercent), color = accentBlue, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        StatLine("User", "%.1f%%".format(cpu.userPercent), accentBlue)
        StatLine("System", "%.1f%%".format(cpu.sysPercent), accentRose)
        StatLine("Idle", "%.1f%%".format(cpu.idlePercent))
        // A fixed max of 100 keeps the CPU chart on a 0 to 100 scale instead of stretching it to
        // the busiest sample.
        LineChart(cpu.history, accentBlue, Modifier, max = 100f)
    }
}

@Composable
private fun MemoryCard(memory: MemoryStats, modifier: Modifier) {
    // Clamping to at least 1 keeps the segment widths finite when the total is reported as zero.
    val total = memory.totalBytes.coerceAtLeast(1).toFloat()
    // The order of this list is the left-to-right order of the bar segments.
    val parts = listOf(memory.appBytes to accentBlue, memory.wiredBytes to accentAmber, memory.compressedBytes to accentPurple)
    MonitorCard("Memory", modifier) {
        Text("${formatBytes(memory.usedBytes)} of ${formatBytes(memory.totalBytes)}", color = accentPurple, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // App, wired and compressed side by side from the left; the rest of the track is free.
        val track = borderSubtle
        Canvas(modifier = Modifier.fillMaxWidth().height(10.dp).clip(RoundedCornerShape(5.dp))) {
            // The track colour is painted under the whole bar first, so whatever the three
            // segments leave uncovered shows as free memory.
            drawRect(track)
            var x = 0f
            parts.forEach { (bytes, color) ->
                val w = size.width * bytes / total
                // Each segment starts where the previous one ended. On a 200-pixel bar with 16 GB
                // total, 4 GB app and 2 GB wired, app covers 0 to 50 and wired covers 50 to 75.
                drawRect(color, Offset(x, 0f), Size(w, size.height))
                x += w
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Used is printed as reported, not summed from the three segments.
                StatLine("Used", formatBytes(memory.usedBytes))
                StatLine("App", formatBytes(memory.appBytes), accentBlue)
                StatLine("Wired", formatBytes(memory.wiredBytes), accentAmber)
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                StatLine("Compressed", formatBytes(memory.compressedBytes), accentPurple)
                StatLine("Free", formatBytes(memory.freeBytes), accentEmerald)
            }
        }
    }
}

@Composable
private fun NetworkCard(network: NetworkStats, modifier: Modifier) {
    MonitorCard("Network", modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                StatLine("Download", formatBytes(network.downloadSpeedBytes) + "/s", accentCyan)
                // Without a max, each chart scales to its own largest sample, so download and
                // upload heights cannot be compared with each other.
                LineChart(network.downloadHistory.map { it.toFloat() }, accentCyan, Modifier.padding(top = 6.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                StatLine("Upload", formatBytes(network.uploadSpeedBytes) + "/s", accentEmerald)
                LineChart(network.uploadHistory.map { it.toFloat() }, accentEmerald, Modifier.padding(top = 6.dp))
            }
        }
    }
}

@Composable
private fun BatteryCard(power: PowerStats?, modifier: Modifier) {
    MonitorCard("Battery", modifier) {
        // Null means the machine has no battery.
        if (power == null) {
            Text("No battery", color = textMuted, fontSize = 13.sp)
        } else {
            // The percentage is shown exactly as the sample gives it.
            Text("${power.percentage}%", color = accentEmerald, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            StatLine("Status", if (power.isCharging) "Charging" else "Not charging")
            // The source text is printed verbatim.
            StatLine("Source", power.source)
        }
    }
}

@Composable
private fun ProcessesCard(processes: List<ProcessStats>, modifier: Modifier) {
    // The per-row drawing function is built once from processes and then invoked for each index of
    // the list below.
    val row = ItemsIndexedItemLambda(processes)
    MonitorCard("Top Processes", modifier.fillMaxWidth()) {
        // Headings over the row's fixed 24 + 12dp badge, name, 60dp CPU and 70dp memory columns.
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            Spacer(Modifier.width(36.dp))
            Text("Process", color = textMuted, fontSize = 10.sp, modifier = Modifier.weight(1f))
            Text("CPU", color = textMuted, fontSize = 10.sp, modifier = Modifier.width(60.dp), textAlign = TextAlign.End)
            Text("Memory", color = textMuted, fontSize = 10.sp, modifier = Modifier.width(70.dp), textAlign = TextAlign.End)
        }
        // The weight lets the list take the card's height left under the heading row; this relies
        // on the card itself having a bounded height.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Keyed by rank and pid, so a process climbing to the top does not scroll the list
            // along with it.
            items(
                processes.size,
                key = ItemsIndexedKeyLambda({ i, p -> i to p.pid }, processes),
                contentType = ItemsIndexedContentTypeLambda(processes)
            ) { row(this, it) }
        }
    }
}
