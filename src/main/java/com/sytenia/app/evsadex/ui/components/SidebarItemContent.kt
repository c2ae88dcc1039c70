/*
 * Renders one sidebar row for a scan category: a checkbox, a small colored dot, the category title
 * and its formatted size. The instance holds the category list, the current filter set and a
 * toggle callback. Each call to invoke takes an item index and looks up that category. A tap on
 * the row and a checkbox change both pass the category id to the toggle callback. The checkbox
 * state comes only from whether that id is in filters, so the row shows a change only once it is
 * recomposed with an updated set.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ScanCategory
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textSecondary

class SidebarItemContent(
    private val items: List<ScanCategory>,
    private val onFilterToggle: (String) -> Unit,
    private val filters: Set<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, because an out-of-range index throws.
        val category = items[index]
        // Keying remember on the callback and the category keeps the same lambda across
        // recompositions until either one changes.
        val onToggle = remember(onFilterToggle, category) { { onFilterToggle(category.id) } }
        // The new checked value is ignored, so the checkbox toggles exactly as a row click does.
        val onCheck =
            remember(onFilterToggle, category) { { _: Boolean -> onFilterToggle(category.id) } }

        // Clicking anywhere on the row toggles the category filter
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .clickable(onClick = onToggle)
                .padding(horizontal = 2.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checked state is read from filters rather than kept locally.
            Checkbox(
                checked = filters.contains(category.id),
                onCheckedChange = onCheck,
                modifier = Modifier.size(22.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = accentBlue,
                    uncheckedColor = textMuted
                )
            )
            Spacer(modifier = Modifier.width(4.dp))
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .background(Color(category.accent), CircleShape)
            )
            Spacer(modifier = Modifier.width(6.dp))
            // With weight(1f) the title takes all leftover width, so a long title is cut to one
            // ellipsized line and the size text keeps its natural width at the end.
            Text(
                category.title,
                modifier = Modifier.weight(1f),
                color = textSecondary,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                formatBytes(category.sizeBytes),
                color = textMuted,
                fontSize = 9.sp
            )
        }
    }
}
