/*
 * Tests the cleaner's file actions and the state they drive: trashing, emptying the Trash,
 * shredding, revealing and opening, Pro-only selection, result filtering, duplicate grouping and
 * license checks. The Screen helper bundles the mutable holders that runCleanerAction writes to
 * around a real scan. Each test can then run an action and read status, detail, scan and busy
 * afterwards. The Trash tests share one Trash folder under testHome, so they empty or recreate it
 * first and leave it in place for the next test.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.app.remotegalaxy.theme.PlayerSettings
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CleanerTest {
    /**
     * This is a getter, so every use resolves against testHome at that moment.
     */
    private val trash: Path get() = testHome.resolve(".Trash")

    private fun emptyTrash() {
        // Deleting and recreating gives an empty Trash that still exists.
        trash.toFile().deleteRecursively()
        Files.createDirectories(trash)
    }

    /** The holders runCleanerAction works on, around a scan of dir. */
    private inner class Screen(dir: Path) {
        val status = mutableStateOf("")
        val selected = mutableStateOf<Map<String, CleanerItem>>(emptyMap())
        /**
         * One history entry is seeded so a test can check that an action clears it.
         */
        val history = mutableStateOf(listOf(CleanerScan("/", 0, 0) to emptyList<CleanerItem>()))
        val detail = mutableStateOf<Pair<String, String>?>(null)
        val trashState = mutableStateOf<TrashSummary?>(null)
        /**
         * The scan runs to completion while the helper is built, so the tree exists before any
         * action.
         */
        val scan = mutableStateOf<CleanerScan?>(runBlocking { scanMacPath(dir.toString()) })
        /**
         * Navigation starts inside the root so a test can check that it gets cleared too.
         */
        val navigation = mutableStateOf(listOf(scan.value!!.root!!))
        /**
         * busy starts true so a test can see the action reset it.
         */
        val busy = mutableStateOf(true)

        /**
         * The runBlocking scope is passed as the action's coroutine scope, and runBlocking returns
         * only after work launched in it finishes.
         */
        fun run(mode: String, paths: List<Path>) = runBlocking {
            runCleanerAction(mode, paths.map(Path::toString), PlayerSettings(), status, selected, history, detail, this,
                trashState, scan, navigation, busy)
        }
    }

    @Test
    fun `cleanMacItems moves files into the Trash and refuses protected paths`() = runBlocking {
        emptyTrash()
        val dir = freshDir("clean")
        val a = dir.file("a.bin", 300)
        val b = dir.file("sub/b.bin", 200)
        // Both files move to the Trash under their file names, and their sizes add up to 300 + 200
        // = 500.
        val result = cleanMacItems(listOf(a.toString(), b.toString()))
        assertEquals(2, result.deletedCount)
        assertEquals(500L, result.deletedBytes)
        assertTrue(Files.exists(trash.resolve("a.bin")) && Files.exists(trash.resolve("b.bin")))
        assertFalse(Files.exists(a) || Files.exists(b))
        // The home folder itself and a system folder are both refused; the expected list puts
        // /usr/bin first, the reverse of the input order.
        val refused = cleanMacItems(listOf(testHome.toString(), "/usr/bin"))
        assertEquals(listOf("/usr/bin: protected or missing", "$testHome: protected or missing"), refused.failedPaths)
    }

    @Test
    fun `empty trash removes what the summary counted`() {
        emptyTrash()
        // One file is inside a folder, so emptying must remove nested content as well.
        trash.file("one.bin", 100)
        trash.file("folder/two.bin", 50)
        val screen = Screen(freshDir("empty-trash"))
        screen.run("empty", emptyList())
        assertEquals("Finder emptied Trash.", screen.status.value)
        // Counting the entries also proves the Trash folder still exists, since Files.list throws
        // on a missing folder.
        assertEquals(0L, Files.list(trash).use { it.count() })
        assertFalse(screen.busy.value)
        // With the Trash folder gone, the summary reports the access message instead of counts.
        val missing = runBlocking { trash.toFile().deleteRecursively(); getMacTrashSummary() }
        assertEquals("Trash access unavailable. Grant Full Disk Access and reopen the app.", missing.message)
        // The folder is recreated so later tests find a Trash folder.
        Files.createDirectories(trash)
    }

    @Test
    fun `trash and shred update the scan, and a failing path goes to the detail`() {
        emptyTrash()
        val dir = freshDir("actions")
        val keep = dir.file("keep.bin", 1000)
        val gone = dir.file("gone/x.bin", 400)
        val shred = dir.file("shred.bin", 20000)
        val screen = Screen(dir)
        // Trashing the folder gone counts as one item holding 400 bytes.
        screen.run("trash", listOf(gone.parent))
        assertEquals("Moved 1 items (400 B) to Trash.", screen.status.value)
        val root = screen.scan.value!!.root!!
        assertEquals(listOf("keep.bin", "shred.bin"), root.children.map { it.name }.sorted())
        // The scan is pruned in place: 1000 + 400 + 20000 = 21400 before, and 21000 after losing
        // the 400-byte folder.
        assertEquals(21000L, root.sizeBytes)
        // After the action, history and navigation are both emptied.
        assertTrue(screen.history.value.isEmpty() && screen.navigation.value.isEmpty())
        // The folder keeps its inner layout inside the Trash.
        assertTrue(Files.exists(trash.resolve("gone/x.bin")))

        // victim lives outside the shredded folder and is reached only through the symbolic link
        // inside linking.
        val victim = freshDir("shred-link").file("victim.txt", 300)
        val linking = victim.resolveSibling("target").file("note.txt", 0).parent
        Files.createSymbolicLink(linking.resolve("link"), victim)
        // shred.bin and the folder holding the link are shredded together, which gives the two
        // items in the status.
        screen.run("shred", listOf(shred, linking))
        assertEquals("Shredded 2 items (20.0 KB) securely.", screen.status.value)
        // Shredded paths are gone and are not copied to the Trash.
        assertFalse(Files.exists(shred) || Files.exists(linking) || Files.exists(trash.resolve("shred.bin")))
        // victim still holds the pattern the file helper wrote, so shredding did not write through
        // the link.
        assertTrue(Files.readAllBytes(victim).contentEquals(ByteArray(300) { (it % 251).toByte() }))
        // Only keep.bin's 1000 bytes remain in the scan.
        assertEquals(1000L, screen.scan.value!!.root!!.sizeBytes)

        // busy is set again so this run's reset can be seen.
        screen.busy.value = true
        // One path is missing and one is valid.
        screen.run("trash", listOf(dir.resolve("missing.bin"), keep))
        // The failure goes to detail as a title paired with one line per failing path.
        assertEquals("Some items could not be moved" to "${dir.resolve("missing.bin")}: protected or missing", screen.detail.value)
        // The valid file was still moved and busy was cleared, so one failing path does not stop
        // the rest.
        assertFalse(screen.busy.value || Files.exists(keep))
    }

    @Test
    fun `macAction reveals and opens through open, and refuses an unknown action`() = runBlocking {
        val file = freshDir("reveal").file("x.txt", 1)
        // These calls pass if they return without throwing; permissions takes no path.
        macAction("reveal", file.toString())
        macAction("open", file.toString())
        macAction("permissions")
        // An unknown action name throws IllegalStateException with a message naming it.
        assertEquals("Unknown action: eject", assertThrows<IllegalStateException> { runBlocking { macAction("eject") } }.message)
    }

    @Test
    fun `toggle selects trashable items for Pro users only`() {
        val settings = PlayerSettings()
        val premium = mutableStateOf(false)
        val pro = mutableStateOf(false)
        val selected = mutableStateOf<Map<String, CleanerItem>>(emptyMap())
        val queue = mutableStateOf(false)
        val item = CleanerItem("/h/a", "a", 10, false, canTrash = true)
        // The action holds the premium holder itself, so later changes to premium take effect
        // without rebuilding it.
        val action = ToggleAction(settings, premium, pro, selected, queue)
        // A free user's toggle raises pro and selects nothing.
        action(item)
        assertTrue(pro.value && selected.value.isEmpty())
        premium.value = true
        // Even for a premium user, an item without canTrash is ignored.
        action(CleanerItem("/h/b", "b", 10, false))
        assertTrue(selected.value.isEmpty())
        // A trashable item is added under its path, and queue turns on.
        action(item)
        assertEquals(setOf("/h/a"), selected.value.keys)
        assertTrue(queue.value)
        // Toggling the same item again removes it, and queue goes back to false.
        action(item)
        assertTrue(selected.value.isEmpty() && !queue.value)
    }

    @Test
    fun `resultItems follows the tab, search, chips and category filters`() = runBlocking {
        val big = CleanerItem("/r/media/big.mov", "big.mov", 150_000_000, false, category = "videos")
        val app = CleanerItem("/r/Tool.app", "Tool.app", 5_000, true, category = "apps")
        val docs = CleanerItem("/r/docs", "docs", 300, true, listOf(CleanerItem("/r/docs/Notes.txt", "Notes.txt", 300, false)))
        val media = CleanerItem("/r/media", "media", 150_000_000, true, listOf(big))
        val root = CleanerItem("/r", "r", 150_005_300, true, listOf(media, app, docs))
        // Only the videos and apps categories get items; the rest stay as emptyCategories built
        // them.
        val scan = mutableStateOf<CleanerScan?>(CleanerScan("/r", 0, 0, emptyCategories().map {
            if (it.id == "videos") it.copy(items = listOf(big)) else if (it.id == "apps") it.copy(items = listOf(app)) else it
        }, root))
        val tab = mutableStateOf("Files")
        val filters = mutableStateOf(emptySet<String>())
        val search = mutableStateOf("")
        val chip = mutableStateOf("All Files")
        // A fresh CleanerResultItems is built on each call, so every assertion reads the holders'
        // current values.
        suspend fun names() = CleanerResultItems(root, tab, filters, scan, search, chip).resultItems().map { it.name }
        // With no search and the All Files chip, the Files tab lists the root's children in their
        // stored order.
        assertEquals(listOf("media", "Tool.app", "docs"), names())
        search.value = "notes"
        // Search reaches nested files and ignores case: notes finds Notes.txt.
        assertEquals(listOf("Notes.txt"), names())
        search.value = "@large"
        // @large acts as a keyword rather than text to match: it returns big.mov and leaves out
        // the smaller files.
        assertEquals(listOf("big.mov"), names())
        search.value = ""
        // Folders keeps only directory entries, Apps picks Tool.app, and File Types yields nothing
        // for this tree.
        chip.value = "Folders"; assertEquals(listOf("media", "docs"), names())
        chip.value = "Apps"; assertEquals(listOf("Tool.app"), names())
        chip.value = "File Types"; assertEquals(emptyList<String>(), names())
        chip.value = "All Files"
        tab.value = "Cleanup"
        // The Cleanup tab lists the items stored in the scan's categories instead of walking the
        // tree.
        assertEquals(listOf("big.mov", "Tool.app"), names())
        filters.value = setOf("apps")
        // A category filter keeps only items from the selected category ids.
        assertEquals(listOf("Tool.app"), names())
    }

    @Test
    fun `duplicate scans group equal files by content`() = runBlocking {
        val home = freshDir("dup-home")
        // one.jpg, copy.jpg and copy.txt come from the same helper at the same size and are
        // expected to match. other.jpg has the same size but is overwritten with sevens, so it
        // stays out.
        home.file("a/one.jpg", 4096)
        home.file("b/copy.jpg", 4096)
        home.file("c/other.jpg", 4096).also { Files.write(it, ByteArray(4096) { 7 }) }
        home.file("d/copy.txt", 4096)
        home.file("empty1.jpg", 0)
        // The two empty files are equal as well, but they must not form a group.
        home.file("empty2.jpg", 0)
        val saved = System.getProperty("user.home")
        // The duplicate scans run over the folder set as user.home here, and the old value is
        // restored in finally.
        System.setProperty("user.home", home.toString())
        try {
            val snapshots = observeMacScan("@duplicates").toList()
            // Every snapshot before the last is an unfinished progress report under the
            // @duplicates root.
            assertTrue(snapshots.dropLast(1).all { it.scannedRoot == "@duplicates" && !it.complete })
            val groups = snapshots.last().root!!.children
            assertEquals(1, groups.size)
            assertEquals(listOf("copy.jpg", "copy.txt", "one.jpg"), groups[0].children.map { it.name }.sorted())
            // 8192 is 4096 times two, one file fewer than the group's three.
            assertEquals(8192L, groups[0].sizeBytes)
            assertTrue(groups[0].children.all { it.canTrash })
            val photos = scanMacPath("@duplicate-photos").root!!
            assertEquals("Duplicate Photos", photos.name)
            // The photo variant keeps only the .jpg files of the group.
            assertEquals(listOf("copy.jpg", "one.jpg"), photos.children.single().children.map { it.name }.sorted())
        } finally {
            System.setProperty("user.home", saved)
        }
    }

    @Test
    fun `the license stand-in refuses any key, an empty one too, and an unreachable server is reported`() = runBlocking {
        licenseServerUrl
        // Both keys get the same refusal message from the configured server.
        for (key in listOf("CLEAN-1234", "")) {
            val refused = LicenseManager.validateLicense(key)
            assertFalse(refused.isValid)
            assertEquals("License key not recognized by this server.", refused.message)
        }
        // removeDevice reports false. After clearLicenseKey, the status check fails and no key is
        // saved.
        assertFalse(LicenseManager.removeDevice("CLEAN-1234"))
        LicenseManager.clearLicenseKey()
        assertFalse(LicenseManager.checkLicenseStatus())
        assertNull(LicenseManager.getSavedLicenseKey())
        val saved = System.getProperty("evsadex.licenseServer")
        // The server property is pointed at an unreachable address, so validation reports a
        // connection failure instead of a refusal.
        System.setProperty("evsadex.licenseServer", "http://127.0.0.1:1")
        try {
            assertTrue(LicenseManager.validateLicense("CLEAN-1234").message.startsWith("Connection failed: "))
        } finally {
            System.setProperty("evsadex.licenseServer", saved)
        }
    }
}
