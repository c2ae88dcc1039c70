/*
 * Tests the app-bundle side of the cleaner: the @apps scan, finding an app's leftover files in the
 * test home's Library, reading an icon out of an .icns file, and uninstalling to the Trash. Each
 * test builds bundles with the bundle helper, which writes an executable, an Info.plist naming the
 * bundle id and icon, and a hand-built .icns around a small PNG. The tests rely on the shared
 * helpers freshDir, file and testHome. They use runBlocking so suspending scans and actions can be
 * called from the test body.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.app.remotegalaxy.theme.PlayerSettings
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Path
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ApplicationsTest {
    /**
     * A blank 4×4 ARGB image encoded as PNG; the icon test expects exactly these bytes back out of
     * the .icns.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()

    /** An app bundle whose XML Info.plist names its bundle id and icon, with the icon as an .icns holding [png]. */
    private fun bundle(dir: Path, name: String, id: String): Path {
        val app = dir.resolve("$name.app")
        // The executable's 2000 bytes give the bundle a non-zero size in scans.
        app.file("Contents/MacOS/$name", 2000)
        // The plist text is written into the path the file helper returns. CFBundleIconFile names
        // the icon without its extension.
        Files.writeString(app.file("Contents/Info.plist", 0), """<?xml version="1.0" encoding="UTF-8"?><plist version="1.0"><dict>
                <key>CFBundleIdentifier</key><string>$id</string><key>CFBundleIconFile</key><string>$name</string></dict></plist>""")
        // A chunk is a 4-byte type tag, then a 4-byte big-endian length that includes those 8
        // header bytes, then the data. ByteBuffer is big-endian by default, so a 100-byte PNG
        // gives a 108-byte chunk.
        val chunk = ByteBuffer.allocate(8 + png.size).put("ic07".toByteArray()).putInt(8 + png.size).put(png).array()
        // The file repeats that layout with its own tag and a length covering its header and the
        // one chunk, so a 108-byte chunk makes a 116-byte file.
        val icns = ByteBuffer.allocate(8 + chunk.size).put("icns".toByteArray()).putInt(8 + chunk.size).put(chunk).array()
        Files.write(app.file("Contents/Resources/$name.icns", 0), icns)
        return app
    }

    @Test
    fun `the @apps scan lists the bundles of the home Applications folder`() = runBlocking {
        val dir = freshDir("Applications")
        bundle(dir, "Alpha", "com.example.alpha")
        bundle(dir, "Beta", "com.example.beta")
        // toList collects every snapshot the flow emits until it completes, so last() is the
        // finished scan.
        val scans = observeMacScan("@apps").toList()
        // Only entries under the fresh folder are kept, leaving out anything else the scan lists.
        val apps = scans.last().root!!.children.filter { it.path.startsWith("$dir/") }
        assertEquals(listOf("Alpha.app", "Beta.app"), apps.map { it.name })
        // ~/Applications itself is protected, the apps under it are not.
        assertTrue(apps.all { it.canTrash })
        assertTrue(scans.last().complete)
        // The visited counts must never decrease and must take more than two distinct values. This
        // shows the scan reports progress while it runs rather than once at the end.
        val visited = scans.map { it.visited }
        assertEquals(visited.sorted(), visited)
        assertTrue(visited.distinct().size > 2, "visited counts: $visited")
    }

    @Test
    fun `LeftoversLoader finds the Library files of the bundle id and name`() = runBlocking {
        val app = bundle(freshDir("apps-leftovers"), "Xylo", "com.example.xylo")
        val lib = testHome.resolve("Library")
        // testHome is shared between tests, so leftovers from earlier runs are deleted first to
        // keep the expected map exact.
        listOf("Caches/com.example.xylo", "Application Support/Xylo").forEach { lib.resolve(it).toFile().deleteRecursively() }
        lib.file("Caches/com.example.xylo/cache.db", 300)
        lib.file("Preferences/com.example.xylo.plist", 40)
        lib.file("Application Support/Xylo/a/data", 500)
        // This cache belongs to a different bundle id and must not appear among the results.
        lib.file("Caches/com.example.other/x", 10)
        // findAppLeftovers catches every failure, so only the success path of LeftoversLoader can be reached.
        val leftovers = mutableStateOf<List<CleanerItem>?>(listOf(CleanerItem("/old", "old", 1, false)))
        val checked = mutableStateOf(setOf("/old"))
        val detail = mutableStateOf<Pair<String, String>?>(null)
        val busy = mutableStateOf(true)
        LeftoversLoader(CleanerItem(app.toString(), "Xylo.app", 0, true), leftovers, checked, detail, busy).load(this)
        // A matching folder is reported as one entry carrying its total size, so the nested file
        // counts as 500 under Application Support/Xylo. Paths are compared relative to Library.
        assertEquals(
            mapOf("Caches/com.example.xylo" to 300L, "Preferences/com.example.xylo.plist" to 40L, "Application Support/Xylo" to 500L),
            leftovers.value!!.associate { lib.relativize(Path.of(it.path)).toString() to it.sizeBytes },
        )
        assertEquals(emptySet<String>(), checked.value)
        assertFalse(busy.value)
        assertNull(detail.value)
    }

    @Test
    fun `the app icon is the PNG inside the icns`() = runBlocking {
        val app = bundle(freshDir("apps-icon"), "Xylo", "com.example.xylo")
        // The extracted bytes must equal the PNG exactly, with the 16 bytes of file and chunk
        // headers stripped.
        assertArrayEquals(png, loadMacAppIcon(app.toString()))
    }

    @Test
    fun `uninstall moves the app and a leftover to the Trash`() = runBlocking {
        // The Trash folder is created fresh so the moved items can be found there by name.
        val trash = freshDir(".Trash")
        val app = bundle(freshDir("Applications"), "Zeta", "com.example.zeta")
        val leftover = testHome.file("Library/Caches/com.example.zeta/c", 10).parent
        val item = CleanerItem(app.toString(), "Zeta.app", 4000, true, canTrash = true)
        // The scan root holds only the app, so the final check shows the uninstalled item is
        // pruned from the tree.
        val scan = mutableStateOf<CleanerScan?>(CleanerScan("@apps", 0, 0, root = CleanerItem("Applications", "Applications", 4000, true, listOf(item))))
        val status = mutableStateOf("")
        val busy = mutableStateOf(true)
        val navigation: MutableState<List<CleanerItem>> = mutableStateOf(emptyList())
        // Uninstall takes the app and its leftover folder in one path list; the holders not under
        // test get fresh empty state.
        runCleanerAction(
            "uninstall", listOf(app.toString(), leftover.toString()), PlayerSettings(), status, mutableStateOf(emptyMap()),
            mutableStateOf(emptyList()), mutableStateOf(null), this, mutableStateOf(null), scan, navigation, busy,
        )
        assertEquals("Successfully uninstalled application.", status.value)
        assertTrue(Files.isDirectory(trash.resolve("Zeta.app/Contents")) && Files.isDirectory(trash.resolve("com.example.zeta")))
        assertFalse(Files.exists(app) || Files.exists(leftover))
        assertEquals(emptyList<CleanerItem>(), scan.value!!.root!!.children)
        assertFalse(busy.value)
    }
}
