package com.sytenia.app.evsadex.ui.components

import com.app.remotegalaxy.theme.GalaxyTheme
import com.app.remotegalaxy.theme.PlayerSettings

// Applies the chosen theme and keeps every other setting unchanged.
class ThemeSettingsTabAction(
    private val onSettingsChange: (PlayerSettings) -> Unit,
    private val settings: PlayerSettings,
    private val theme: GalaxyTheme
) : () -> Unit {
    /**
     * Copies the settings captured when this was built, so later changes to them reach it only
     * through a new instance.
     */
    override fun invoke() { onSettingsChange(settings.copy(selectedTheme = theme)) }
}
