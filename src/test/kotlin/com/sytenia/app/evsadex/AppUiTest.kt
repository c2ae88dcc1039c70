/*
 * Runs the whole App in a Compose test window against a temporary home folder. It checks that Scan
 * Home scans that folder and that its top-level folders appear on the Files tab.
 */
package com.sytenia.app.evsadex

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class AppUiTest {
    /**
     * Polls the semantics tree for up to 20 seconds for any node containing text. Scans finish
     * asynchronously, so an immediate lookup would fail.
     */
    private fun ComposeUiTest.awaitText(text: String) =
        waitUntil(timeoutMillis = 20_000) { onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the window shows the sidebar and Scan Home scans the home folder`() {
        val home = freshDir("ui-home").apply { file("alpha/a.bin", 3000); file("beta/b.bin", 100) }
        val saved = System.getProperty("user.home")
        // user.home is pointed at the fresh folder so Scan Home finds alpha and beta. The finally
        // block restores the old value even when an assertion fails.
        System.setProperty("user.home", home.toString())
        try {
            runComposeUiTest {
                setContent { App(initialFolderPath = null) }
                onNodeWithText("Grant permissions").assertExists()
                onNodeWithText("Scan Home").performClick()
                awaitText("Scan complete")
                onNodeWithText("Files").performClick()
                awaitText("alpha")
                onNodeWithText("beta").assertExists()
            }
        } finally {
            System.setProperty("user.home", saved)
        }
    }
}
