/*
 * Checks the disk scanner from several sides: the command-line entry point, path classification,
 * the Trash guard, byte formatting and the Compose-state scan driver. Most tests build the same
 * small tree with project(), whose five files add up to 10 + 4000 + 600 + 1500 + 90 = 6200 bytes.
 * Any test that moves something to the Trash runs in a child JVM. That JVM's user.home and temp
 * folder point at test folders.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.mutableStateOf
import com.app.remotegalaxy.theme.PlayerSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ScannerTest {
    /**
     * The sizes are picked so that each category prints a distinct figure: node_modules 4000
     * prints "4.0 KB", dist 600 prints "600 B" and run.log 1500 prints "1.5 KB". freshDir wipes
     * the folder first, so repeated runs start from the same tree.
     */
    private fun project(): Path = freshDir("scan-project").apply {
        file("web/package.json", 10)
        file("web/node_modules/lib/index.js", 4000)
        file("web/dist/app.js", 600)
        file("notes/run.log", 1500)
        file("notes/readme.txt", 90)
    }

    @Test
    fun `--scan prints the totals and one line per category`() {
        val dir = project()
        val out = ByteArrayOutputStream()
        val saved = System.out
        // main prints to System.out, so output goes to an auto-flushing buffer here. The finally
        // block restores the real stream even if main throws.
        System.setOut(PrintStream(out, true))
        try { main(arrayOf("--scan", dir.toString())) } finally { System.setOut(saved) }
        val lines = out.toString().lines()
        // Only the last line starting with "scan " is checked, so any number of earlier such lines
        // can print without affecting the test.
        val last = lines.last { it.startsWith("scan ") }
        // The trailing space in "bytes=6200 " stops a longer number such as 62000 from matching.
        assertTrue(last.contains("bytes=6200 ") && last.endsWith("complete=true"), last)
        assertTrue(lines.contains("Node.js: 1 items, 4.0 KB"), lines.toString())
        assertTrue(lines.contains("Build Artifacts: 1 items, 600 B"))
        assertTrue(lines.contains("Logs & Caches: 1 items, 1.5 KB"))
        // Every category prints one " items, " line, empty ones included. Adding or removing a
        // category therefore changes this count of 13.
        assertEquals(13, lines.count { it.contains(" items, ") })
    }

    @Test
    fun `--test-trash moves its disposable file to the Trash`() {
        // The child JVM gets the test home as user.home and a fresh temp folder. --test-trash then
        // creates and trashes its file there, and its combined output becomes the failure message.
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Duser.home=$testHome",
            "-Djava.io.tmpdir=${freshDir("trash-tmp")}", "com.sytenia.app.evsadex.MainKt", "--test-trash")
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(0, process.waitFor(), out)
        assertTrue(out.contains("PASS: disposable test file moved to macOS Trash (44 bytes)."), out)
    }

    @Test
    fun `a missing folder ends with the scanner's message`() {
        // scanMacPath suspends, so runBlocking bridges it. The missing folder must surface as
        // IllegalArgumentException with this exact text.
        val error = assertThrows<IllegalArgumentException> { runBlocking { scanMacPath("/no/such/folder") } }
        assertEquals("Choose an existing folder: /no/such/folder", error.message)
    }

    @Test
    fun `classify picks the first matching rule`() {
        val home = Path.of("/h")
        // By default the path is a file of 1 byte, so the size-based large-media rule does not
        // fire unless a case asks for it.
        fun kind(p: String, dir: Boolean = false, size: Long = 1) = classify(Path.of(p), dir, size, home)
        // A Tool.app under Caches is "apps", so the app rule is tried before the caches rule. The
        // Caches and Backup folders themselves stay "other": only what is inside them is
        // classified. node_modules counts only as a folder, extensions match case-insensitively,
        // and large media starts at exactly 100_000_000 bytes.
        assertEquals("apps", kind("/h/Library/Caches/Tool.app", dir = true))
        assertEquals("logs-caches", kind("/h/Library/Caches/x"))
        assertEquals("other", kind("/h/Library/Caches", dir = true))
        assertEquals("node", kind("/p/node_modules", dir = true))
        assertEquals("other", kind("/p/node_modules"))
        assertEquals("ios-backups", kind("/h/Library/Application Support/MobileSync/Backup/abc", dir = true))
        assertEquals("other", kind("/h/Library/Application Support/MobileSync/Backup", dir = true))
        assertEquals("build", kind("/p/__pycache__", dir = true))
        assertEquals("other", kind("/nowhere/build", dir = true))
        assertEquals("disk-images", kind("/p/a.sparsebundle", dir = true))
        assertEquals("archives", kind("/p/A.ZIP"))
        assertEquals("videos", kind("/p/clip.mp4"))
        assertEquals("large-media", kind("/p/big.png", size = 100_000_000))
        assertEquals("other", kind("/p/small.png", size = 99_999_999))
        assertEquals("other", kind("/"))
    }

    @Test
    fun `isTrashAllowed guards system, protected and trash paths`() {
        val home = Path.of("/Users/a")
        // Refused paths include system folders, the home itself and its parent, a protected folder
        // such as Documents, anything under .Trash, and the inside of an app bundle. Allowed paths
        // include items inside Documents, an .app directly in /Applications, /tmp two levels deep
        // (not one), and /Volumes.
        assertFalse(isTrashAllowed(Path.of("/usr/bin"), home))
        assertFalse(isTrashAllowed(Path.of("/Users/a"), home))
        assertFalse(isTrashAllowed(Path.of("/Users"), home))
        assertFalse(isTrashAllowed(Path.of("/Users/a/Documents"), home))
        assertFalse(isTrashAllowed(Path.of("/Users/a/.Trash/x"), home))
        assertTrue(isTrashAllowed(Path.of("/Users/a/Documents/x"), home))
        assertTrue(isTrashAllowed(Path.of("/Applications/Tool.app"), home))
        assertFalse(isTrashAllowed(Path.of("/Applications/Tool.app/Contents"), home))
        assertTrue(isTrashAllowed(Path.of("/tmp/a/b"), home))
        assertFalse(isTrashAllowed(Path.of("/tmp/a"), home))
        assertTrue(isTrashAllowed(Path.of("/Volumes/Disk/x"), home))
        assertFalse(isTrashAllowed(Path.of("/opt/x"), home))
    }

    @Test
    fun `the scanner skips the Trash, drops owned subtrees and reports issues`() {
        // The 700 bytes under .Trash are not part of the 6200-byte root total, which shows the
        // Trash is skipped. node_modules has no children but keeps fileCount 1, meaning its
        // subtree is folded into one trashable item. The Trash entry is the single issue.
        val dir = project().apply { file(".Trash/old.bin", 700) }
        val scan = runBlocking { scanMacPath(dir.toString()) }
        val web = scan.root!!.children.first { it.name == "web" }
        val modules = web.children.first { it.name == "node_modules" }
        assertTrue(modules.children.isEmpty() && modules.fileCount == 1L && modules.canTrash)
        val trash = scan.root!!.children.first { it.name == ".Trash" }
        assertEquals("Excluded from scan", trash.problem)
        assertEquals(0L, trash.sizeBytes)
        assertEquals(1, scan.issueCount)
        assertEquals(6200L, scan.root!!.sizeBytes)
    }

    @Test
    fun `formatBytes uses decimal steps and truncates`() {
        // A negative size clamps to "0 B". 1_999_999 gives "1.9 MB" rather than "2.0", so values
        // are truncated in steps of 1000. TB is the largest unit, so 5e15 bytes shows as 5000.0
        // TB.
        assertEquals("0 B", formatBytes(-5))
        assertEquals("999 B", formatBytes(999))
        assertEquals("1.9 MB", formatBytes(1_999_999))
        assertEquals("5000.0 TB", formatBytes(5_000_000_000_000_000))
    }

    @Test
    fun `startScan collects the scan to its complete snapshot`() = runBlocking {
        val dir = project()
        val scan = mutableStateOf<CleanerScan?>(null)
        val scanning = mutableStateOf(false)
        val status = mutableStateOf("")
        val navigation = mutableStateOf(listOf(CleanerItem("/x", "x", 1, true)))
        val filters = mutableStateOf(setOf("node"))
        val activeNav = mutableStateOf("home")
        startScan(PlayerSettings(), this, mutableStateOf(false), mutableStateOf(true), mutableStateOf("Files"), activeNav,
            scan, mutableStateOf(emptyList()), navigation, mutableStateOf<Job?>(null), mutableStateOf(emptyMap()),
            mutableStateOf("x"), filters, scanning, status, mutableStateOf(null), dir.toString())
        assertTrue(scanning.value)
        assertEquals("custom", activeNav.value)
        assertTrue(navigation.value.isEmpty() && filters.value.isEmpty())
        withTimeout(20_000) { while (scanning.value) delay(20) }
        assertTrue(scan.value!!.complete)
        assertEquals(dir.toString(), scan.value!!.scannedRoot)
        assertTrue(status.value.startsWith("Scan complete"), status.value)
    }

    @Test
    fun `greet names the Java version`() {
        assertEquals("Hello, Java ${System.getProperty("java.version")}!", Greeting().greet())
    }
}
