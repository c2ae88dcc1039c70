/*
 * Draws one lazy-list row for the process at the given index. The row shows a rank badge, the
 * process name, CPU percentage and formatted memory, followed by a divider. The list supplies its
 * item scope and the index each time the row is composed. The name's weight modifier comes from
 * the Row's own scope, so it stretches into whatever width the fixed 60dp and 70dp columns leave.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sytenia.app.evsadex.ProcessStats
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentPurple
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.textMuted

/**
 * The list is held as given, and indices are looked up in it on every composition, so it must
 * match the list's item count.
 */
class ItemsIndexedItemLambda(private val items: List<ProcessStats>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException here, before anything is drawn.
        val proc = items[index]

        // Left to right: the badge shows index + 1, so index 0 reads "1". The name takes the
        // remaining width and is cut to one line with an ellipsis. CPU and memory are
        // right-aligned in fixed widths so the columns line up across rows.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                    vertical = 12.dp
                ), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                // Rank badge
                Box(
                    Modifier
                        .size(24.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(borderSubtle.copy(0.3f)), Alignment.Center,
                    content = {
                        Text(
                            (index + 1).toString(),
                            color = textMuted,
                            fontSize = 10.sp,
                        )
                    },
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    proc.name,
                    Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    "${proc.cpuPercent}%",
                    Modifier.width(60.dp),
                    color = accentBlue,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                )
                Text(
                    formatBytes(proc.memoryBytes),
                    Modifier.width(70.dp),
                    color = accentPurple,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                )
            },
        )

        // The divider is emitted after the Row, so it sits under every item, the last one
        // included.
        HorizontalDivider(
            color = borderSubtle.copy(0.3f)
        )
    }
}
