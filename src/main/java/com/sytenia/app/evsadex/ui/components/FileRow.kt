/*
 * Draws one entry of the file list as a single row; its look comes from the item, and every action
 * goes back to the caller through a callback. Selection only changes the background tint and the
 * check box, and toggling it is left to onCheck. Only folders can be opened, and only while the
 * row is enabled, whereas reveal stays available through the right click and the search button.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.CleanerItem
import com.sytenia.app.evsadex.categoryColor
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textSecondary

/**
 * One row of the file list: check box, icon, name in its category's colour, path, size, and the
 * reveal and related-files buttons. A click on a folder opens it; a right click reveals the item.
 */
@Composable
fun FileRow(
    item: CleanerItem,
    selected: Boolean,
    enabled: Boolean,
    onCheck: () -> Unit,
    onNavigate: () -> Unit,
    onReveal: () -> Unit,
    onRelated: () -> Unit,
) {
    // Items in the "other" category are named in white; every other category uses its category
    // colour, which also tints the icon.
    val nameColor = if (item.category == "other") Color.White else Color(categoryColor(item.category))
    // The row is clickable only when it is enabled and the item is a folder; files get no click
    // action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(if (selected) accentBlue.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(enabled = enabled && item.isDirectory, onClick = onNavigate)
            .contextClickable(onReveal)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The new checked value is dropped, so onCheck must toggle the selection itself; the box
        // changes only when selected changes.
        Checkbox(
            checked = selected,
            onCheckedChange = { onCheck() },
            enabled = enabled,
            modifier = Modifier.size(28.dp),
            colors = CheckboxDefaults.colors(checkedColor = accentBlue, uncheckedColor = textMuted),
        )
        Spacer(Modifier.width(6.dp))
        Icon(
            if (item.isDirectory) Icons.Outlined.Folder else Icons.Outlined.Description,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = nameColor,
        )
        Spacer(Modifier.width(8.dp))
        // Name and path share the width left over by the fixed-size parts, split 35 to 65.
        Text(
            item.name,
            modifier = Modifier.weight(0.35f),
            color = nameColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A problem text, when present, is shown in place of the path.
        Text(
            item.problem ?: item.path,
            modifier = Modifier.weight(0.65f).padding(horizontal = 8.dp),
            color = textMuted,
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(formatBytes(item.sizeBytes), color = textSecondary, fontSize = 11.sp)
        Spacer(Modifier.width(4.dp))
        // The related-files button appears only for names ending in .app.
        if (item.name.endsWith(".app")) {
            IconButton(onClick = onRelated, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Outlined.Link, contentDescription = "Related files", tint = textSecondary, modifier = Modifier.size(14.dp))
            }
        }
        IconButton(onClick = onReveal, modifier = Modifier.size(28.dp)) {
            Icon(Icons.Outlined.Search, contentDescription = "Reveal in Finder", tint = textSecondary, modifier = Modifier.size(14.dp))
        }
        // The trailing dot always uses the category colour, even for "other", whose name is white.
        Box(Modifier.size(6.dp).background(Color(categoryColor(item.category)), CircleShape))
    }
}
