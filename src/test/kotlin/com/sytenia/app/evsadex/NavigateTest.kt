/*
 * Tests folder navigation in the cleaner. The first test drives NavigateAction and navigateBack
 * directly on state holders around a real scan. A folder kept in the tree opens in place, while a
 * folder the scan left empty needs Pro and then gets its own scan; Back unwinds both. The second
 * test runs the full App and checks that hovering a treemap tile shows its path and clicking it
 * opens the folder.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import com.app.remotegalaxy.theme.PlayerSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NavigateTest {
    @Test
    fun `navigate opens kept folders, scans dropped ones for Pro users, and Back returns`() = runBlocking {
        val dir = freshDir("navigate")
        dir.file("app/main.js", 3000)
        dir.file("app/node_modules/lib/x.js", 2000)
        dir.file("notes.txt", 500)
        val tab = mutableStateOf("Cleanup")
        val scanning = mutableStateOf(false)
        val isPremium = mutableStateOf(false)
        val showProDialog = mutableStateOf(false)
        val scan = mutableStateOf<CleanerScan?>(scanMacPath(dir.toString()))
        val history = mutableStateOf<List<Pair<CleanerScan, List<CleanerItem>>>>(emptyList())
        val navigation = mutableStateOf<List<CleanerItem>>(emptyList())
        val scanJob = mutableStateOf<Job?>(null)
        val search = mutableStateOf("x")
        val filters = mutableStateOf(setOf("node"))
        val nav = NavigateAction(PlayerSettings(), tab, scanning, mutableStateOf(false), isPremium, this,
            mutableStateOf(null), showProDialog, mutableStateOf(false), mutableStateOf("custom"), scan, history,
            navigation, scanJob, mutableStateOf(emptyMap()), search, filters, mutableStateOf(""))
        // back wraps navigateBack with the same holders the action writes to.
        val back = { navigateBack(scanJob, scanning, scan, history, navigation) }
        val first = scan.value!!
        val app = first.root!!.children.first { it.name == "app" }
        val modules = app.children.first { it.name == "node_modules" }
        // The scan keeps node_modules as an entry with a file count but no children, which makes
        // it a folder that needs its own scan.
        assertTrue(modules.children.isEmpty() && modules.fileCount > 0)

        // Opening a kept folder pushes it onto navigation, clears search and filters, and switches
        // to the Files tab.
        nav(app)
        assertEquals(listOf(app), navigation.value)
        assertEquals("" to emptySet<String>(), search.value to filters.value)
        assertEquals("Files", tab.value)

        // Dropped folder, free user: the Pro dialog and nothing else.
        nav(modules)
        assertTrue(showProDialog.value)
        assertEquals(false, scanning.value)
        // assertSame shows the scan object itself was not replaced.
        assertSame(first, scan.value)
        assertEquals(emptyList<Any>(), history.value)

        // Pro: the folder gets its own scan, the old view waits in history.
        isPremium.value = true
        nav(modules)
        // The old scan and its navigation path are saved as one history entry before the new scan
        // starts.
        assertEquals(listOf(first to listOf(app)), history.value)
        // The new scan runs in this runBlocking scope, so the test polls scanning every 20 ms
        // until it ends.
        while (scanning.value) delay(20)
        assertEquals(modules.path, scan.value!!.scannedRoot)
        assertTrue(scan.value!!.complete)
        assertEquals(listOf("lib"), scan.value!!.root!!.children.map { it.name })
        // Navigation starts empty for the new scan.
        assertEquals(emptyList<Any>(), navigation.value)

        // The first Back restores the saved scan and its path, and pops history.
        back()
        assertSame(first, scan.value)
        assertEquals(listOf(app), navigation.value)
        assertEquals(emptyList<Any>(), history.value)
        // With history empty, Back steps out of app within the same scan.
        back()
        assertEquals(emptyList<Any>(), navigation.value)
        assertSame(first, scan.value)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `treemap hover shows the path and a click opens the folder`() = runComposeUiTest {
        val dir = freshDir("treemap")
        dir.file("big/a.bin", 300_000)
        dir.file("big/inner/b.bin", 100_000)
        dir.file("small/c.bin", 60_000)
        setContent { App(dir.toString()) }
        // The test waits for both the small label and the completion text, since the treemap may
        // draw before the scan finishes.
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("small").fetchSemanticsNodes().isNotEmpty() && onAllNodesWithText("Scan complete", substring = true).fetchSemanticsNodes().isNotEmpty() }

        // The label, not the tile's centre (a.bin's tile lies there).
        onNodeWithText("big", useUnmergedTree = true).performMouseInput { moveTo(center) }
        waitForIdle()
        // The hover tooltip shows the tile's full path.
        onNodeWithText(dir.resolve("big").toString()).assertExists()

        // The tile's label comes before the tooltip's.
        onAllNodesWithText("big", useUnmergedTree = true).onFirst().performClick()
        // small disappearing means the view has moved into big.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("small").fetchSemanticsNodes().isEmpty() }
        onNodeWithText("Back").assertExists()
        // big's contents, its inner folder and a.bin, now fill the view.
        onNodeWithText("inner").assertExists()
        onNodeWithText("a.bin").assertExists()
    }
}
