/*
 * Draws one scrollable strip with three view tabs, an optional badge showing reclaimable space, an
 * optional Deep Zoom action, four filter chips and an item count. The bar keeps no state of its
 * own. The caller passes the active tab and the active filter as plain strings. The bar hands the
 * chosen string back through onTabChange or onFilterChange and shows the new value once the caller
 * recomposes it. A chip is selected when its hard-coded label equals the passed string, so callers
 * must use exactly these labels, and TabChip and FilterChip turn each label and selected flag into
 * colours and a click target.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CleaningServices
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentEmerald
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textSecondary

/**
 * Horizontally scrollable tab navigation bar.
 * Treemap / Files / Cleanup with optional cleanup suggestions badge.
 * Optional Deep Zoom button shown when onDeepZoom is provided.
 */
@Composable
fun TabBar(
    activeTab: String,
    onTabChange: (String) -> Unit,
    activeFilter: String,
    onFilterChange: (String) -> Unit,
    cleanupSuggestionSize: Long,
    itemCount: Int,
    onDeepZoom: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The outer Row scrolls horizontally, so on a narrow screen the chips run off to the side
    // instead of wrapping or shrinking. The scroll position is held with remember, so it lasts
    // across recompositions but not after this composable leaves the composition.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tab buttons
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each tab uses its own label as the selection key. An activeTab of "Treemap"
            // highlights this chip, and a value that matches none of the three labels leaves every
            // tab unselected.
            TabChip(
                label = "Treemap",
                selected = activeTab == "Treemap",
                selectedColor = accentEmerald,
                icon = Icons.Outlined.GridView,
                onClick = { onTabChange("Treemap") }
            )
            // Files and Cleanup both use accentBlue as their selected fill, while Treemap uses
            // accentEmerald.
            TabChip(
                label = "Files",
                selected = activeTab == "Files",
                selectedColor = accentBlue,
                icon = Icons.Outlined.Description,
                onClick = { onTabChange("Files") }
            )
            TabChip(
                label = "Cleanup",
                selected = activeTab == "Cleanup",
                selectedColor = accentBlue,
                icon = Icons.Outlined.CleaningServices,
                onClick = { onTabChange("Cleanup") }
            )

            // Cleanup suggestions badge
            if (cleanupSuggestionSize > 0) {
                // The badge and its 4 dp leading gap are composed only when cleanupSuggestionSize
                // is positive, so a size of zero or below removes both.
                Spacer(Modifier.width(4.dp))
                // Clipping comes first so the tinted background and the clickable ripple stay
                // inside the rounded 14 dp shape. Padding comes last so the whole padded area
                // responds to taps. A tap sends "Cleanup", the same value as the Cleanup tab, so
                // the badge works as a second way to reach that tab.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(accentEmerald.copy(alpha = 0.10f))
                        .border(1.dp, accentEmerald.copy(alpha = 0.25f), RoundedCornerShape(14.dp))
                        .clickable { onTabChange("Cleanup") }
                        .padding(horizontal = 8.dp, vertical = 5.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The contentDescription is null because the icon is decorative and the
                        // "Cleanup Suggestions" text beside it carries the meaning.
                        Icon(
                            imageVector = Icons.Outlined.AutoAwesome,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = accentEmerald
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            "Cleanup Suggestions",
                            color = accentEmerald,
                            fontSize = 10.sp
                        )
                        Spacer(Modifier.width(5.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(accentEmerald.copy(alpha = 0.20f))
                                .padding(horizontal = 4.dp, vertical = 1.dp)
                        ) {
                            // The size is formatted with formatBytes into a small bold pill, at 8
                            // sp against the 10 sp caption.
                            Text(
                                formatBytes(cleanupSuggestionSize),
                                color = accentEmerald,
                                fontSize = 8.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.weight(1f))

        // Deep Zoom button
        if (onDeepZoom != null) {
            // The button exists only when a callback is supplied. Passing null removes both this
            // box and its trailing 8 dp spacer rather than showing a disabled control.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .clickable { onDeepZoom() }
                    .background(accentBlue.copy(alpha = 0.15f))
                    .border(1.dp, accentBlue.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Unlike the other icons in the bar, this one has a content description, so
                    // accessibility services can announce "Deep Zoom" for it as well as for the
                    // visible text.
                    Icon(
                        imageVector = Icons.Outlined.GridView,
                        contentDescription = "Deep Zoom",
                        modifier = Modifier.size(12.dp),
                        tint = accentBlue
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "🔍 Deep Zoom",
                        color = accentBlue,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
        }

        // Filter chips
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The filters follow the same string-key rule as the tabs. Tapping Folders calls
            // onFilterChange("Folders"), and only the chip whose label equals activeFilter is
            // highlighted.
            FilterChip(
                label = "All Files",
                selected = activeFilter == "All Files",
                onClick = { onFilterChange("All Files") }
            )
            FilterChip(
                label = "Folders",
                selected = activeFilter == "Folders",
                onClick = { onFilterChange("Folders") }
            )
            FilterChip(
                label = "File Types",
                selected = activeFilter == "File Types",
                onClick = { onFilterChange("File Types") }
            )
            FilterChip(
                label = "Apps",
                selected = activeFilter == "Apps",
                onClick = { onFilterChange("Apps") }
            )
        }

        Spacer(Modifier.width(8.dp))
        // The count is shown as passed, through string interpolation, so 1200 renders as "1200
        // items" with no digit grouping.
        Text(
            "$itemCount items",
            color = textMuted,
            fontSize = 10.sp
        )
    }
}

/**
 * A selected tab gets a solid fill in selectedColor, a border of that colour at 50% alpha, a white
 * icon and label, and semibold text. An unselected tab is transparent with a borderSubtle border
 * at 20% alpha and muted colours. For example, the Treemap tab when active is filled emerald with
 * white text.
 */
@Composable
private fun TabChip(
    label: String,
    selected: Boolean,
    selectedColor: Color,
    icon: ImageVector,
    onClick: () -> Unit
) {
    val bg = if (selected) selectedColor else Color.Transparent
    val border = if (selected) selectedColor.copy(alpha = 0.5f) else borderSubtle.copy(alpha = 0.2f)
    val textColor = if (selected) Color.White else textSecondary
    val iconTint = if (selected) Color.White else textMuted

    // The modifier order matches the badge: clip, then background and border in the same shape,
    // then clickable, then padding. This way the fill, outline and ripple share the rounded 8 dp
    // corners and the padding counts as part of the tap target.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(8.dp))
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = iconTint
            )
            Spacer(Modifier.width(4.dp))
            Text(
                label,
                color = textColor,
                fontSize = 11.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
            )
        }
    }
}

/**
 * Filter chips use a lighter style than tabs and have no icon. Selected means an accentBlue tint
 * at 12% alpha, a 25% border and blue text. Unselected means transparent with a borderSubtle
 * border at 15% alpha and muted text.
 */
@Composable
private fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val bg = if (selected) accentBlue.copy(alpha = 0.12f) else Color.Transparent
    val border = if (selected) accentBlue.copy(alpha = 0.25f) else borderSubtle.copy(alpha = 0.15f)
    val textColor = if (selected) accentBlue else textMuted

    // The clip comes before clickable so the ripple is cut to the 6 dp corners. The padding comes
    // after it so taps on the space around the label still select the filter.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(6.dp))
            .clickable { onClick() }
            .padding(horizontal = 7.dp, vertical = 3.dp)
    ) {
        Text(
            label,
            color = textColor,
            fontSize = 10.sp
        )
    }
}
