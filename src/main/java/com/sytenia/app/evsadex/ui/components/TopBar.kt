/*
 * Draws a single fixed-height toolbar with a search field, icon actions, an upgrade or badge slot,
 * an optional stop button and a scan button. TopBar keeps no state of its own. The text field
 * shows the caller's `search` string and reports edits through `onSearchChange`, so the caller
 * must store each new value for typing to appear. The `scanning`, `busy` and `isPremium` flags
 * only choose which controls are shown, where clicks go and whether the scan button is enabled.
 * TopBarButton gives each icon action a tooltip and uses the same label as its content
 * description.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MonitorHeart
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.getPlatform
import com.sytenia.app.evsadex.ui.theme.accentAmber
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.accentRose
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.cardSurface
import com.sytenia.app.evsadex.ui.theme.deepNavy
import com.sytenia.app.evsadex.ui.theme.elevatedSurface
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(
    search: String,
    onSearchChange: (String) -> Unit,
    scanning: Boolean,
    busy: Boolean,
    isPremium: Boolean,
    onUpgradeClick: () -> Unit,
    onApps: () -> Unit,
    onSystemMonitor: () -> Unit,
    onRescan: () -> Unit,
    onStopScan: () -> Unit,
    onScanMac: () -> Unit,
    onSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The search row has weight 1f, so it takes all width left after the fixed-size buttons.
    // spacedBy puts 8dp between every pair of children, including the explicit Spacers below.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(deepNavy)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Search bar
        Row(
            modifier = Modifier
                .weight(1f)
                .height(34.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(cardSurface)
                .border(1.dp, borderSubtle.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.Search, contentDescription = null, modifier = Modifier.size(16.dp), tint = textMuted)
            Spacer(Modifier.width(8.dp))
            // The placeholder and the field are stacked in one Box. The placeholder is composed
            // first, so the field draws over it. It shows only while `search` is empty, so it
            // disappears as soon as the caller stores the first character.
            Box(Modifier.weight(1f)) {
                if (search.isEmpty()) {
                    Text("Search files, folders, or applications...", color = textMuted, fontSize = 12.sp)
                }
                // BasicTextField draws no background or border of its own, so the surrounding row
                // supplies them. singleLine stops the text from wrapping past the 34dp row height.
                BasicTextField(
                    value = search,
                    onValueChange = onSearchChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(color = textPrimary, fontSize = 12.sp),
                    singleLine = true,
                    cursorBrush = SolidColor(accentBlue),
                )
            }
            Spacer(Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(elevatedSurface)
                    .border(1.dp, borderSubtle.copy(alpha = 0.4f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
            ) {
                // This key hint is plain text inside a Box with no click handler, so it is only a
                // visual label.
                Text("⌘ K", color = textMuted, fontSize = 9.sp)
            }
        }

        TopBarButton(Icons.Outlined.Apps, "Apps", onApps)
        TopBarButton(Icons.Outlined.MonitorHeart, "System Monitor", onSystemMonitor)
        TopBarButton(Icons.Outlined.Refresh, "Rescan", onRescan)

        // Non-premium users get a clickable upgrade button that calls onUpgradeClick. Premium
        // users get a ProBadge with no click handler. Both are 30dp tall and followed by the same
        // 8dp spacer, so the buttons to the right stay in place.
        if (!isPremium) {
            Button(
                onClick = onUpgradeClick,
                modifier = Modifier.height(30.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accentAmber, contentColor = Color.Black),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            ) {
                ProBadgeTiny()
            }
            // The Spacer adds to the 8dp spacedBy gaps on both sides of it. Together that makes 8
            // + 8 + 8 = 24dp between this slot and the Settings button.
            Spacer(Modifier.width(8.dp))
        } else {
            ProBadge(modifier = Modifier.height(30.dp).padding(horizontal = 4.dp, vertical = 3.dp))
            Spacer(Modifier.width(8.dp))
        }

        TopBarButton(Icons.Outlined.Settings, "Settings", onSettings)

        // Stop Scan
        if (scanning) {
            // This button exists only while `scanning` is true. It sits just left of the scan
            // button, which premium users cannot press during a scan.
            Button(
                onClick = onStopScan,
                modifier = Modifier.height(34.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accentRose, contentColor = Color.White),
                contentPadding = PaddingValues(horizontal = 14.dp),
            ) {
                StopGlyph(color = Color.White)
            }
        }

        // Scan Mac
        Button(
            onClick = if (isPremium) onScanMac else onUpgradeClick,
            modifier = Modifier.height(34.dp),
            enabled = if (isPremium) (!scanning && !busy) else true,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accentBlue, contentColor = Color.White),
            contentPadding = PaddingValues(horizontal = 14.dp),
        ) {
            // The scan button calls onScanMac only when isPremium is true, and otherwise calls
            // onUpgradeClick. It is always enabled for non-premium users, so they can always reach
            // the upgrade path. For premium users it is disabled while scanning or busy, for
            // example with scanning=false and busy=true. The icon follows the same split: a radar
            // for premium users and a lock otherwise.
            Icon(
                imageVector = if (isPremium) Icons.Outlined.Radar else Icons.Outlined.Lock,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
            Spacer(Modifier.width(5.dp))
            // getPlatform is called again each time this content recomposes. A name containing
            // "Android" or "iOS" gives the label "Scan Device". Any other name, including an empty
            // one, gives "Scan Mac".
            val platformName = getPlatform().name
            if (platformName.contains("Android") || platformName.contains("iOS")) {
                Text(text = "Scan Device", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            } else {
                Text(text = "Scan Mac", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Each call remembers its own tooltip state, so showing one button's tooltip does not affect the
 * others.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = {
            PlainTooltip {
                Text(label)
            }
        },
        state = rememberTooltipState()
    ) {
        // clip comes before background and clickable in the modifier chain. This keeps the fill
        // and the press ripple inside the rounded 34dp square, and makes the whole square the
        // click target.
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(cardSurface)
                .border(1.dp, borderSubtle.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = label, modifier = Modifier.size(16.dp), tint = textSecondary)
        }
    }
}
