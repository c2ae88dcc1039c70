/*
 * Edits a PlayerSettings value without owning it: every control builds a changed copy and passes
 * it to onSettingsChange, so the dialog's display changes only when the caller passes new settings
 * back. The theme section is a four-column grid with one ThemeSwatch per GalaxyTheme entry, and a
 * swatch is marked selected by equality with settings.selectedTheme. Below the grid, two
 * SettingSwitch rows turn the animated background and the sound feedback on or off. Done and a
 * dismiss request both call onDismiss, and nothing is undone on close.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.remotegalaxy.theme.GalaxyTheme
import com.app.remotegalaxy.theme.PlayerSettings
import com.app.remotegalaxy.theme.paletteForTheme
import com.app.remotegalaxy.theme.themeLabel
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

/** Settings: theme grid, animated background and sound feedback. */
@Composable
fun SettingsDialog(settings: PlayerSettings, onSettingsChange: (PlayerSettings) -> Unit, onDismiss: () -> Unit) {
    // The order of the enum entries is the order of the swatches, row by row.
    val themes = GalaxyTheme.entries
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.width(540.dp),
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done", color = accentBlue) } },
        title = { Text("Settings") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Theme", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // A fixed height gives the lazy grid a bounded area inside the dialog; rows that
                // do not fit scroll within it.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.fillMaxWidth().height(300.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Items are addressed by index into themes. Key, span and content type are
                    // built from themes by helper functions, with every swatch one cell wide. Each
                    // swatch gets a click action built from onSettingsChange, the current settings
                    // and its own theme.
                    items(
                        themes.size,
                        key = ThemeSettingsTabKeyOf({ it }, themes),
                        span = ThemeSettingsTabSpanOf({ _, _ -> GridItemSpan(1) }, themes),
                        contentType = ThemeSettingsTabContentTypeOf(ThemeSettingsTabNoContentType, themes),
                    ) { index ->
                        ThemeSwatch(themes[index], themes[index] == settings.selectedTheme, ThemeSettingsTabAction(onSettingsChange, settings, themes[index]))
                    }
                }
                // Each switch sends a copy with only its own field changed, leaving the selected
                // theme and the other switch as they are.
                SettingSwitch("Animated background", settings.animatedBackground) { onSettingsChange(settings.copy(animatedBackground = it)) }
                SettingSwitch("Sound feedback", settings.enhanceAudio) { onSettingsChange(settings.copy(enhanceAudio = it)) }
            }
        },
    )
}

/** One grid cell: the theme's gradient with an accent dot, its label, and a check when selected. */
@Composable
private fun ThemeSwatch(theme: GalaxyTheme, selected: Boolean, onClick: () -> Unit) {
    // The palette supplies the gradient for the preview and the accent for the dot, the check and
    // the selected border.
    val palette = paletteForTheme(theme)
    val shape = RoundedCornerShape(8.dp)
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // The selected swatch gets a 2dp border in its accent colour, and the others a 1dp subtle
        // one.
        Box(
            Modifier.fillMaxWidth().height(44.dp).clip(shape)
                .background(Brush.linearGradient(palette.backgroundGradient))
                .border(if (selected) 2.dp else 1.dp, if (selected) palette.accent else borderSubtle, shape),
            contentAlignment = Alignment.Center,
        ) {
            // The dot is aligned to the bottom-right corner, which overrides the box's centre
            // alignment; the check is still centred.
            Box(Modifier.align(Alignment.BottomEnd).padding(6.dp).size(10.dp).clip(CircleShape).background(palette.accent))
            if (selected) Icon(Icons.Default.Check, contentDescription = "Selected theme", modifier = Modifier.size(18.dp), tint = palette.accent)
        }
        Spacer(Modifier.height(4.dp))
        // Labels stay on one line and are clipped when too long.
        Text(themeLabel(theme), color = if (selected) textPrimary else textSecondary, fontSize = 10.sp, maxLines = 1)
    }
}

/** A label with a switch at the end of the row. */
@Composable
private fun SettingSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted label takes all the free width, pushing the switch to the end of the row.
        Text(label, Modifier.weight(1f), color = textPrimary, fontSize = 12.sp)
        // The switch shows the checked value it is given and reports a new value without changing
        // its own state.
        Switch(checked, onCheckedChange, colors = SwitchDefaults.colors(checkedTrackColor = accentBlue))
    }
}
