/*
 * Builds the app's fixed-width left sidebar from a logo header, four scan and navigation entries,
 * a cleanup menu, a category filter checklist and a permissions button. It holds no state of its
 * own: what is highlighted, enabled, badged or checked comes from the parameters, and every click
 * goes out through a callback. Selection and filter changes only appear once the caller recomposes
 * with new activeNav or filters values. The three private helpers below give the section headings,
 * nav entries and menu entries a shared look, so changing them restyles every matching row at
 * once.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.FolderSpecial
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.CleanerScan
import com.sytenia.app.evsadex.emptyCategories
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.accentAmber
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentCyan
import com.sytenia.app.evsadex.ui.theme.accentEmerald
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.darkSurface
import com.sytenia.app.evsadex.ui.theme.textLink
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

import evsadex.shared.generated.resources.Res
import evsadex.shared.generated.resources.cleanorbit_logo

import org.jetbrains.compose.resources.painterResource

/**
 * Renders the sidebar from the given scan, navigation and premium state. activeNav picks the
 * highlighted scan entry, busy disables most scan entries, and filters marks which categories are
 * checked. onFilterToggle receives one category id per call and is expected to flip that id's
 * membership.
 */
@Composable
fun Sidebar(
    scan: CleanerScan?,
    activeNav: String,
    scanning: Boolean,
    busy: Boolean,
    filters: Set<String>,
    isPremium: Boolean,
    onScanFull: () -> Unit,
    onScanHome: () -> Unit,
    onChooseFolder: () -> Unit,
    onFilterToggle: (String) -> Unit,
    onPermissions: () -> Unit,
    onApps: () -> Unit,
    onRemoveJunk: () -> Unit,
    onManageFiles: () -> Unit,
    onDuplicates: () -> Unit,
    onLargeFiles: () -> Unit,
    onPhotos: () -> Unit,
    onShredder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Adds up sizeBytes over all scan categories, or gives 0L when there is no scan. For example,
    // two categories of 1_000 and 2_500 bytes give 3_500, which feeds the green badge. The sum is
    // recalculated on every recomposition.
    val totalCleanupSize = scan?.categories?.sumOf { it.sizeBytes } ?: 0L

    // The column fills the full height, and the LazyColumn's weight(1f) below takes whatever
    // height is left over, which keeps the permissions button pinned to the bottom.
    Column(
        modifier = modifier
            .width(240.dp)
            .fillMaxHeight()
            .background(darkSurface)
            .padding(14.dp),
    ) {
        // CleanOrbit logo — icon + wordmark + status
        Row(
            modifier = Modifier.padding(top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(Res.drawable.cleanorbit_logo),
                contentDescription = "CleanOrbit",
                modifier = Modifier.size(44.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.width(8.dp))
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(
                        "CleanOrbit",
                        color = textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The badge is added only for premium users, so free users see just the
                    // wordmark.
                    if (isPremium) ProBadge()
                }
                // The tagline and its colour both switch on isPremium, and maxLines = 1 at 7sp
                // keeps the header at a single fixed height.
                Text(
                    text = if (isPremium) "Pro Edition • All Systems Go" else "A Cleaner Mac for a Brighter You",
                    color = if (isPremium) accentAmber else textMuted,
                    fontSize = 7.sp,
                    maxLines = 1,
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // Scan buttons with nav active states
        val isFullActive = activeNav == "full"
        // These are exact, case-sensitive string matches, so any other activeNav value, such as an
        // empty string, leaves all four entries unhighlighted.
        val isHomeActive = activeNav == "home"
        val isAppsActive = activeNav == "apps"
        val isCustomActive = activeNav == "custom"

        // Free users see a lock on the full scan, but it stays clickable
        SidebarNavItem(
            icon = if (isPremium) Icons.Outlined.Radar else Icons.Outlined.Lock,
            label = "Scan Full Mac",
            enabled = if (isPremium) !busy else true,
            selected = isFullActive,
            onClick = onScanFull,
        )
        // This entry and the next two are disabled while busy, unlike the free-user full-scan
        // entry above, which stays clickable whatever busy is.
        SidebarNavItem(
            icon = Icons.Outlined.Home,
            label = "Scan Home",
            enabled = !busy,
            selected = isHomeActive,
            onClick = onScanHome,
        )
        SidebarNavItem(
            icon = Icons.Outlined.Apps,
            label = "Applications",
            enabled = !busy,
            selected = isAppsActive,
            onClick = onApps,
        )
        SidebarNavItem(
            icon = Icons.Outlined.FolderOpen,
            label = "Choose Folder",
            enabled = !busy,
            selected = isCustomActive,
            onClick = onChooseFolder,
        )
        Spacer(Modifier.height(12.dp))

        // The CLEANUP rows below use SidebarMenuItem and have no enabled flag, so they stay
        // clickable even while a scan is running.
        SectionLabel("CLEANUP")
        Spacer(Modifier.height(4.dp))
        // Cleanup Suggestions with green SIZE badge
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .clickable { onRemoveJunk() }
                .padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.AutoAwesome,
                null,
                Modifier.size(14.dp),
                tint = textMuted,
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) lets the label take the free width, which pushes the size badge against
            // the right edge of the row.
            Text(
                "Cleanup Suggestions",
                color = textSecondary,
                fontSize = 11.sp,
                maxLines = 1,
                modifier = Modifier.weight(1f),
            )
            // Green SIZE badge
            if (totalCleanupSize > 0) {
                // The badge only appears when the total is above zero, so an empty or missing scan
                // shows no "0 B" pill.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(accentEmerald)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Text(
                        formatBytes(totalCleanupSize),
                        color = Color.White,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // Uses the same onRemoveJunk callback as the Cleanup Suggestions row above, so both
        // entries lead to the same action.
        SidebarMenuItem(Icons.Outlined.DeleteSweep, "Remove Junk Files", onClick = onRemoveJunk)
        // Manage Files is the only menu entry that draws a trailing chevron.
        SidebarMenuItem(Icons.Outlined.FolderSpecial, "Manage Files", hasChevron = true, onClick = onManageFiles)
        SidebarMenuItem(Icons.Outlined.ContentCopy, "Find Duplicates", onClick = onDuplicates)
        SidebarMenuItem(Icons.Outlined.DataUsage, "Large Files", onClick = onLargeFiles)
        SidebarMenuItem(Icons.Outlined.PhotoLibrary, "Similar Photos", onClick = onPhotos)
        SidebarMenuItem(Icons.Outlined.Security, "Shredder", onClick = onShredder)

        Spacer(Modifier.height(8.dp))
        HorizontalDivider(color = borderSubtle.copy(alpha = 0.25f))
        Spacer(Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionLabel("DEV BLOAT FILTERS")
            // Select All only calls onFilterToggle for ids that are not already in filters,
            // because each call flips one id and would otherwise uncheck it. With categories a, b
            // and c and filters {b}, it calls the toggle for a and then c. The filters set is the
            // one captured at composition, so every check in one click sees the same set. With no
            // scan, nothing is toggled, even though the checklist then shows emptyCategories().
            Text(
                "Select All",
                color = textLink,
                fontSize = 9.sp,
                modifier = Modifier.clickable {
                    // Select all — only works with real scan data
                    scan?.categories?.forEach { cat ->
                        if (!filters.contains(cat.id)) onFilterToggle(cat.id)
                    }
                },
            )
        }
        Spacer(Modifier.height(2.dp))

        // Dynamic bucket/filter checklist
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Without a scan, the checklist falls back to emptyCategories(), so the list area is
            // still filled before the first scan finishes.
            val categories = scan?.categories ?: emptyCategories()
            // Items are keyed by id, and LazyColumn requires keys to be unique, so two categories
            // sharing an id would fail at runtime. Keys also keep each row's state attached to the
            // right category as the list changes.
            items(categories, key = { it.id }) { category ->
                SidebarCategoryItem(
                    category = category,
                    selected = filters,
                    onToggle = onFilterToggle,
                )
            }
        }

        // Sits below the weighted list, so however many categories there are, the button stays
        // visible and the list scrolls instead.
        Spacer(Modifier.height(4.dp))
        // Permissions
        Button(
            onClick = onPermissions,
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = accentCyan.copy(alpha = 0.15f),
                contentColor = accentCyan,
            ),
            contentPadding = PaddingValues(horizontal = 12.dp),
        ) {
            Icon(Icons.Outlined.Lock, null, modifier = Modifier.size(13.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                "Grant permissions",
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Draws the small, bold, letter-spaced muted heading used above the CLEANUP and filter sections.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text,
        color = textMuted,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp,
    )
}

/**
 * Draws one scan entry. selected drives the background, text and icon colours together with the
 * font weight. enabled only gates clicking, so a disabled entry looks the same as an enabled one.
 */
@Composable
private fun SidebarNavItem(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Selected entries get a 15% blue tint, and unselected ones are transparent so the sidebar
    // surface shows through.
    val bgColor = if (selected) accentBlue.copy(alpha = 0.15f) else Color.Transparent
    val contentColor = if (selected) accentBlue else textSecondary
    val iconTint = if (selected) accentBlue else textMuted
    // clip comes before background and clickable so the tint and the click ripple both get rounded
    // corners. clickable comes before padding so the whole padded area responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(bgColor)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = iconTint,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color = contentColor,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/**
 * Draws one plain cleanup menu entry with no selected or enabled state. The default onClick does
 * nothing, so leaving it out gives a row that shows a ripple but triggers no action.
 */
@Composable
private fun SidebarMenuItem(
    icon: ImageVector,
    label: String,
    hasChevron: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Uses a 4dp corner and 6dp vertical padding, slightly tighter than the 6dp and 7dp used by
    // the nav entries.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = textMuted,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            label, color = textSecondary, fontSize = 11.sp,
            modifier = Modifier.weight(1f),
        )
        // The chevron is drawn at 40% alpha so it reads as a hint next to the label rather than as
        // a separate control.
        if (hasChevron) {
            Icon(
                Icons.Outlined.ChevronRight, null,
                Modifier.size(14.dp), tint = textMuted.copy(alpha = 0.4f),
            )
        }
    }
}
