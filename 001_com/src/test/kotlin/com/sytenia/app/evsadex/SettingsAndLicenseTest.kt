package com.sytenia.app.evsadex

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.app.remotegalaxy.theme.GalaxyTheme
import com.app.remotegalaxy.theme.PlayerSettings
import com.app.remotegalaxy.theme.paletteForTheme
import com.app.remotegalaxy.theme.themeLabel
import com.sytenia.app.evsadex.ui.components.ThemeSettingsTabAction
import com.sytenia.app.evsadex.ui.components.validateLicenseInput
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** Settings (theme grid) and the Upgrade to Pro dialog against the licence stand-in. */
@OptIn(ExperimentalTestApi::class)
class SettingsAndLicenseTest {
    private val refusal = "License key not recognized by this server."

    @Test
    fun themeActionAppliesThemeAndKeepsEverythingElse() {
        val before = PlayerSettings(animatedBackground = false, enhanceAudio = true, playbackSpeed = 1.5f)
        var applied: PlayerSettings? = null
        ThemeSettingsTabAction({ applied = it }, before, GalaxyTheme.Supernova)()
        assertEquals(before.copy(selectedTheme = GalaxyTheme.Supernova), applied)
    }

    @Test
    fun everyThemeHasPaletteAndDistinctLabel() {
        val themes = GalaxyTheme.entries
        themes.forEach { assert(paletteForTheme(it).backgroundGradient.size >= 2) { "$it" } }
        assertEquals(themes.size, themes.map(::themeLabel).toSet().size)
    }

    @Test
    fun refusedKeysLeaveNoLicence() = runBlocking {
        licenseServerUrl
        LicenseManager.clearLicenseKey()
        // An empty key goes to the server like any other.
        for (key in listOf("CLEAN-ABCD-1234", "")) {
            val isLoading = mutableStateOf(true)
            val success = mutableStateOf(false)
            val error = mutableStateOf("")
            validateLicenseInput(mutableStateOf(key), isLoading, success, error)
            assertFalse(success.value, key)
            assertFalse(isLoading.value, key)
            assertEquals(refusal, error.value, key)
            assertNull(LicenseManager.getSavedLicenseKey(), key)
        }
    }

    @Test
    fun settingsMarksThePickedTheme() = runComposeUiTest {
        setContent { App(null) }
        onNodeWithContentDescription("Settings").performClick()
        onNode(hasText("Deep Space") and hasContentDescription("Selected theme")).assertExists()
        onNodeWithText("Moonrise").performClick()
        onNode(hasText("Moonrise") and hasContentDescription("Selected theme")).assertExists()
        onNode(hasText("Deep Space") and hasContentDescription("Selected theme")).assertDoesNotExist()
    }

    @Test
    fun proDialogShowsTheServersRefusal() = runComposeUiTest {
        licenseServerUrl
        LicenseManager.clearLicenseKey()
        setContent { App(null) }
        onNodeWithText("Upgrade to PRO").performClick()
        onNodeWithText("Paste License Key", substring = true).performTextInput("CLEAN-ABCD-1234")
        onNodeWithText("Activate").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(refusal)).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Upgrade to PRO").assertExists()
    }
}
