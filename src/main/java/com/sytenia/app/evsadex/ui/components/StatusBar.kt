/*
 * Draws a one-row status strip for a cleaner scan: a completion check, the status text with a
 * count and total size of the selected items, the path being scanned, a skipped-items button, a
 * clear-selection button and a Move to Trash button. The caller owns all state. This composable
 * only reads the scan, the selection map and the scanning and busy flags, and it reports taps
 * through the three callbacks. Which controls appear, and whether the trash button is enabled,
 * depends on those flags.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.CleanerItem
import com.sytenia.app.evsadex.CleanerScan
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentCyan
import com.sytenia.app.evsadex.ui.theme.accentEmerald
import com.sytenia.app.evsadex.ui.theme.accentRose
import com.sytenia.app.evsadex.ui.theme.cardSurface
import com.sytenia.app.evsadex.ui.theme.cardSurfaceLight
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary

@Composable
fun StatusBar(
    status: String,
    scanning: Boolean,
    scan: CleanerScan?,
    selected: Map<String, CleanerItem>,
    busy: Boolean,
    onSkippedClick: () -> Unit,
    onClearSelection: () -> Unit,
    onMoveToTrash: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Removal needs a non-empty selection with no scan running and busy false. For example, 3
    // selected items during a scan give false, so the trash button below is shown but disabled.
    val canRemove = selected.isNotEmpty() && !scanning && !busy
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(cardSurface)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check icon appears only when a scan object exists, reports complete, and no new scan
        // is running. A null scan makes the comparison null rather than true, so nothing is drawn.
        if (scan?.complete == true && !scanning) {
            Icon(
                Icons.Outlined.CheckCircle,
                contentDescription = null,
                tint = accentEmerald,
                modifier = Modifier.size(15.dp)
            )
            Spacer(Modifier.width(5.dp))
        }
        // weight(1f) gives this text column the width left over after the right-hand buttons are
        // measured. Long status or path text is then ellipsized instead of pushing the buttons off
        // the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = status,
                    color = textPrimary,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The selection summary is hidden while scanning, even if items are still
                // selected.
                if (!scanning && selected.isNotEmpty()) {
                    // sumOf adds sizeBytes over every selected value. For example, items of 1000
                    // and 2500 bytes pass 3500 to formatBytes.
                    val selectedBytes = selected.values.sumOf { it.sizeBytes }
                    Text(
                        " • ${selected.size} selected (${formatBytes(selectedBytes)})",
                        color = accentCyan,
                        fontSize = 10.sp
                    )
                }
            }
            // While scanning, a second, smaller line shows the scan's current path. Before any
            // scan object exists it shows an empty string.
            if (scanning) {
                Text(
                    text = scan?.currentPath ?: "",
                    color = textMuted,
                    fontSize = 8.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // A null scan counts as zero issues, which hides the skipped button.
        val skipped = scan?.issueCount ?: 0
        if (skipped > 0) {
            TextButton(
                onClick = onSkippedClick,
                modifier = Modifier.height(28.dp),
                contentPadding = PaddingValues(horizontal = 6.dp)
            ) {
                Text("$skipped skipped", color = accentRose, fontSize = 10.sp)
            }
        }
        Spacer(Modifier.width(4.dp))
        // The clear button is removed, not disabled, while busy. Unlike the trash button, it stays
        // available during a scan.
        if (selected.isNotEmpty() && !busy) {
            IconButton(onClick = onClearSelection, modifier = Modifier.size(26.dp)) {
                Icon(
                    Icons.Default.DeleteSweep,
                    contentDescription = "Clear selection",
                    tint = textPrimary,
                    modifier = Modifier.size(15.dp)
                )
            }
            Spacer(Modifier.width(4.dp))
        }
        // The button is always shown. canRemove only switches it between enabled and the muted
        // disabled colors.
        Button(
            onClick = onMoveToTrash,
            enabled = canRemove,
            modifier = Modifier.height(30.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = accentRose.copy(alpha = 0.12f),
                contentColor = accentRose,
                disabledContainerColor = cardSurfaceLight,
                disabledContentColor = textMuted
            ),
            contentPadding = PaddingValues(horizontal = 10.dp)
        ) {
            Icon(Icons.Default.DeleteForever, contentDescription = null, modifier = Modifier.size(13.dp))
            Spacer(Modifier.width(3.dp))
            Text("Move to Trash", fontSize = 10.sp)
        }
    }
}
