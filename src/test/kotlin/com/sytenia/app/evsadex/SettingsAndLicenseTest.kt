/*
 * Drives the Compose UI with runComposeUiTest for theme selection and license activation, plus a
 * plain check of the theme tables. The license test depends on the lazily started local server
 * from TestSupport.
 */
package com.sytenia.app.evsadex

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.app.remotegalaxy.theme.GalaxyTheme
import com.app.remotegalaxy.theme.paletteForTheme
import com.app.remotegalaxy.theme.themeLabel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Settings (theme grid) and the Upgrade to Pro dialog against the license stand-in. */
@OptIn(ExperimentalTestApi::class)
class SettingsAndLicenseTest {
    private val refusal = "License key not recognized by this server."

    @Test
    fun `every theme has a palette and a label of its own`() {
        val themes = GalaxyTheme.entries
        // Each theme needs a gradient of at least two colours, and the theme itself is the failure
        // message.
        themes.forEach { assert(paletteForTheme(it).backgroundGradient.size >= 2) { "$it" } }
        // Labels must be distinct: mapping every theme to its label and collecting them into a set
        // must not shrink the count.
        assertEquals(themes.size, themes.map(::themeLabel).toSet().size)
    }

    @Test
    fun `settings marks the picked theme`() = runComposeUiTest {
        setContent { App(null) }
        onNodeWithContentDescription("Settings").performClick()
        // App starts in Deep Space. The "Selected theme" description marks only the chosen card,
        // so picking Moonrise moves the mark away from Deep Space.
        onNode(hasText("Deep Space") and hasContentDescription("Selected theme")).assertExists()
        onNodeWithText("Moonrise").performClick()
        onNode(hasText("Moonrise") and hasContentDescription("Selected theme")).assertExists()
        onNode(hasText("Deep Space") and hasContentDescription("Selected theme")).assertDoesNotExist()
    }

    @Test
    fun `the Pro dialog shows the server's refusal`() = runComposeUiTest {
        // Reading this value starts the server and sets the license property before App is
        // composed. Clearing any stored key keeps the app from starting already in Pro.
        licenseServerUrl
        LicenseManager.clearLicenseKey()
        setContent { App(null) }
        onNodeWithText("Upgrade to PRO").performClick()
        onNodeWithText("Paste License Key", substring = true).performTextInput("CLEAN-ABCD-1234")
        onNodeWithText("Activate").performClick()
        // Activation answers asynchronously, so the test waits up to 10 s for the refusal. The
        // Upgrade button still being there afterwards shows the app did not switch to Pro.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(refusal)).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Upgrade to PRO").assertExists()
    }
}
