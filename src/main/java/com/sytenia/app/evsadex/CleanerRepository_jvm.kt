/*
 * Runs the macOS side of a disk cleaner. It scans folders into CleanerScan trees, including the
 * "@apps", "@duplicates" and "@duplicate-photos" modes, and reads volume space. It also moves
 * items to the Trash or shreds them, reads and empties the Trash, and asks macOS tools for app
 * metadata and icons. Scans run through FileScanner, whose progress callbacks are re-emitted from
 * a Flow on the IO dispatcher. Cleaning and shredding both collapse the requested paths with
 * distinctRoots, check each root with isTrashAllowed, size it with measurePath and report a
 * CleanResult. External tools run through runCommand, which turns timeouts and non-zero exits into
 * exceptions.
 */
package com.sytenia.app.evsadex

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.awt.Desktop
import java.awt.Toolkit
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.nio.file.FileVisitResult
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.LineEvent
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Image

fun observeMacScan(path: String?): Flow<CleanerScan> = flow {
    if (path == "@apps") {
        val roots = listOf(
            Path.of("/Applications"),
            Path.of(System.getProperty("user.home"), "Applications"),
            Path.of("/System/Applications"),
        ).filter(Files::isDirectory)
        val scans = mutableListOf<CleanerScan>()
        roots.forEach { root ->
            scans.add(FileScanner(root) { progress -> emitAppsSummary(progress, scans, this) }.scan())
        }
        val apps = scans
            .flatMap { scan -> scan.root?.descendants().orEmpty().filter { it.name.endsWith(".app") && it.isDirectory }.toList() }
            .distinctBy { it.path }
            .map {
                // Bundles under /System are never trashable; any other bundle depends on
                // isTrashAllowed.
                val isSystem = it.path.startsWith("/System")
                val canTrash = !isSystem && isTrashAllowed(Path.of(it.path))
                it.copy(canTrash = canTrash)
            }
            .sortedWith(compareBy<CleanerItem> { it.name }.thenByDescending { it.sizeBytes })
        val appsItem = CleanerItem(
            "Applications",
            "Applications",
            apps.sumOf { it.sizeBytes },
            true,
            apps,
        )
        val disk = getMacStorage()
        emit(
            CleanerScan(
                "@apps",
                disk.first,
                disk.second,
                emptyCategories().map { category ->
                    category.copy(items = scans.flatMap { scan ->
                        scan.categories.first { it.id == category.id }.items
                    })
                },
                appsItem,
                scans.sumOf { it.visited },
                "",
                true,
                scans.flatMap { it.issues }.take(100),
                scans.sumOf { it.issueCount },
                scans.sumOf { it.elapsedMillis },
            )
        )
        return@flow
    }
    val isDuplicates = path == "@duplicates"
    val isPhotos = path == "@duplicate-photos"
    // Both duplicate modes always scan the whole home folder, whatever else is passed.
    val scanPath = if (isDuplicates || isPhotos) System.getProperty("user.home") else path ?: System.getProperty("user.home")
    val root = Path.of(scanPath).toAbsolutePath().normalize()
    // Holds the latest callback value, including the complete one, which is only emitted after the
    // steps below.
    var finalScan: CleanerScan? = null
    FileScanner(root) { progress ->
        finalScan = progress
        if (!progress.complete) {
            // In duplicate modes, scannedRoot is replaced by the mode string, so progress reports
            // "@duplicates" rather than the home path.
            emit(if (isDuplicates || isPhotos) progress.copy(scannedRoot = path ?: scanPath) else progress)
        }
    }.scan()
    // If the scanner never calls back, the flow ends without emitting.
    val scanned = finalScan ?: return@flow
    if (!isDuplicates && !isPhotos) {
        emit(scanned)
    } else {
        // Perform Duplicate / Photo Grouping
        val scanRoot = requireNotNull(path)
        // Zero-byte files are left out, since all empty files would otherwise form one large
        // duplicate group.
        val allFiles = scanned.root?.descendants().orEmpty().filter { !it.isDirectory && it.sizeBytes > 0L }.toList()
        val filtered = if (isPhotos) {
            val photoExtensions = setOf("jpg", "jpeg", "png", "heic", "gif")
            // The extension is taken after the last dot and lowercased, so "IMG_1.JPG" matches
            // "jpg". A name with no dot gives "" and is dropped.
            allFiles.filter { it.name.substringAfterLast('.', "").lowercase(Locale.ROOT) in photoExtensions }
        } else {
            allFiles
        }
        // Only sizes shared by two or more files are hashed, because a file with a unique size
        // cannot have an identical copy.
        val sizeGroups = filtered.groupBy { it.sizeBytes }.filterValues { it.size > 1 }
        val duplicateGroups = mutableListOf<List<CleanerItem>>()
        for ((_, items) in sizeGroups) {
            // Cancellation is checked once per size group, not per file.
            currentCoroutineContext().ensureActive()
            val hashGroups = mutableMapOf<String, MutableList<CleanerItem>>()
            for (item in items) {
                try {
                    // Each file's full content is hashed with SHA-256 in 8 KB chunks, and the
                    // lowercase hex digest is the grouping key.
                    val md = MessageDigest.getInstance("SHA-256")
                    Files.newInputStream(Path.of(item.path)).use { fis ->
                        val buffer = ByteArray(8192)
                        var read: Int
                        while (fis.read(buffer).also { read = it } != -1) {
                            md.update(buffer, 0, read)
                        }
                    }
                    val hashBytes = md.digest()
                    val hashStr = hashBytes.joinToString("") { "%02x".format(it) }
                    hashGroups.getOrPut(hashStr) { mutableListOf() }.add(item)
                } catch (e: Exception) {
                    // Ignore files that can't be read
                }
            }
            // Same-size files whose content differs fall away here; only hashes shared by at least
            // two files remain.
            duplicateGroups += hashGroups.values.filter { it.size > 1 }
        }
        
        // Group ids come from the order before sorting, so "dup_group_0" need not be the largest
        // group.
        val dupChildren = duplicateGroups.mapIndexed { index, group ->
            val wastedBytes = group.sumOf { it.sizeBytes } - group.first().sizeBytes
            CleanerItem(
                "dup_group_$index",
                "Duplicate Group - ${formatBytes(group.first().sizeBytes)} each",
                wastedBytes,
                isDirectory = true,
                children = group.map { it.copy(canTrash = true) },
                canTrash = false
            )
        }.sortedByDescending { it.sizeBytes }
        
        // The root's size is the total wasted space, not the size of all the duplicate files.
        val totalWasted = dupChildren.sumOf { it.sizeBytes }
        val newRoot = CleanerItem(
            scanRoot,
            if (isPhotos) "Duplicate Photos" else "Duplicate Files",
            totalWasted,
            isDirectory = true,
            children = dupChildren
        )
        
        // Only the tree and root are replaced; visited counts, issues and disk figures stay those
        // of the home scan.
        emit(
            scanned.copy(
                scannedRoot = scanRoot,
                root = newRoot,
                complete = true
            )
        )
    }
}.flowOn(Dispatchers.IO)

/**
 * Collects the whole scan and returns its final snapshot; last throws NoSuchElementException if
 * nothing was emitted.
 */
suspend fun scanMacPath(path: String?): CleanerScan = observeMacScan(path).last()

suspend fun getMacStorage(path: String? = null): Pair<Long, Long> = withContext(Dispatchers.IO) {
    // Null and the "@" modes ("@apps", "@duplicates", "@duplicate-photos") measure the volume
    // holding the home folder. The pair is total space, then usable space.
    val root = if (path == null || path.startsWith("@")) Path.of(System.getProperty("user.home")) else Path.of(path)
    // The store is the volume holding root; getFileStore throws if the path cannot be resolved.
    val store = Files.getFileStore(root)
    store.totalSpace to store.usableSpace
}

suspend fun chooseMacFolder(): String? = withContext(Dispatchers.IO) {
    var selected: String? = null
    // The Swing dialog runs on the event thread, and invokeAndWait blocks this IO thread until it
    // closes. Cancelling leaves selected null.
    SwingUtilities.invokeAndWait {
        val chooser = JFileChooser(System.getProperty("user.home")).apply {
            fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
            dialogTitle = "Choose Folder to Scan"
            approveButtonText = "Scan"
        }
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            selected = chooser.selectedFile.absolutePath
        }
    }
    selected
}

/**
 * Keeps only top-level paths: they are normalized, deduplicated and sorted by depth, and a path is
 * kept only if no kept path contains it. For example, [/a/b, /a, /c] gives [/a, /c].
 * Path.startsWith compares whole name elements, so /ab is not treated as inside /a.
 */
fun distinctRoots(paths: List<Path>): List<Path> {
    val result = mutableListOf<Path>()
    paths.map { it.toAbsolutePath().normalize() }.distinct().sortedBy { it.nameCount }.forEach { path ->
        if (result.none { path.startsWith(it) }) result.add(path)
    }
    return result
}

suspend fun cleanMacItems(paths: List<String>): CleanResult = withContext(Dispatchers.IO) {
    var moved = 0
    var bytes = 0L
    var movedPaths = mutableListOf<String>()
    val failures = mutableListOf<String>()

    // Collapsing nested selections means a folder and its child are never moved or counted twice.
    distinctRoots(paths.map(Path::of)).forEach { path ->
        currentCoroutineContext().ensureActive()
        // NOFOLLOW_LINKS lets a symbolic link, even a broken one, count as existing and be handled
        // as itself.
        if (!isTrashAllowed(path) || !Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            failures += "$path: protected or missing"
            return@forEach
        }

        try {
            // Size is measured before removal, because the path is gone afterwards; an unreadable
            // entry inside makes measurePath throw and records a failure.
            val size = measurePath(path)
            var success = false

            // 1. Try AppleScript Finder delete
            try {
                // Backslashes are escaped before quotes to build an AppleScript string literal;
                // the reverse order would double the backslashes added for the quotes.
                val escaped = path.toAbsolutePath().toString().replace("\\", "\\\\").replace("\"", "\\\"")
                val script = "tell application \"Finder\" to delete POSIX file \"$escaped\""
                val process = ProcessBuilder("/usr/bin/osascript", "-e", script)
                    .redirectErrorStream(true)
                    .start()
                
                // Success requires Finder to exit with 0 within 10 seconds. Otherwise the script
                // is stopped, so it cannot delete later, and the next method is tried.
                if (process.waitFor(10, TimeUnit.SECONDS) && process.exitValue() == 0) {
                    success = true
                } else {
                    process.destroyForcibly().waitFor()
                }
            } catch (e: Exception) {
                // Ignore failure and fallback
            }

            // 2. Try Java Desktop moveToTrash
            if (!success && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)) {
                try {
                    if (Desktop.getDesktop().moveToTrash(path.toFile())) {
                        success = true
                    }
                } catch (_: Exception) {}
            }

            // 3. Fallback to manual move to ~/.Trash if still exists
            if (!success && Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                try {
                    val userTrash = Path.of(System.getProperty("user.home"), ".Trash")
                    if (Files.isDirectory(userTrash)) {
                        var destination = userTrash.resolve(path.fileName)
                        if (Files.exists(destination)) {
                            // A name already in the Trash gets a millisecond suffix, so "a.txt"
                            // becomes "a.txt_<millis>".
                            destination = userTrash.resolve("${path.fileName}_${System.currentTimeMillis()}")
                        }
                        Files.move(path, destination, StandardCopyOption.REPLACE_EXISTING)
                        success = true
                    }
                } catch (e: Exception) {
                    // Fallback failed too
                }
            }

            // 4. Fallback for Cache / Log / Preferences items -> Permanent Delete locally
            if (!success && (path.toString().contains("/Library/Caches/") || path.toString().contains("/Library/Logs/") || path.toString().contains("/Library/Preferences/"))) {
                try {
                    if (Files.isDirectory(path)) {
                        path.toFile().deleteRecursively()
                    } else {
                        Files.deleteIfExists(path)
                    }
                    // Success is judged by whether the path is gone, since deleteRecursively can
                    // remove only part of a tree.
                    success = !Files.exists(path, LinkOption.NOFOLLOW_LINKS)
                } catch (e: Exception) {
                    success = false
                }
            }

            if (success) {
                moved++
                bytes += size
                movedPaths += path.toString()
            } else {
                failures += "$path: Finder could not move this item to Trash"
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the loop stops instead of recording the cancel as a
            // per-item failure.
            if (e is CancellationException) throw e
            failures += "$path: ${e.message}"
        }
    }
    CleanResult(moved, bytes, failures, movedPaths)
}

/**
 * Adds up the sizes of regular files under path, or the size of path itself if it is a file. The
 * walk does not follow links, so links add nothing. SimpleFileVisitor's default visitFileFailed
 * rethrows, so one unreadable entry stops the walk with an IOException.
 */
suspend fun measurePath(path: Path): Long {
    var size = 0L
    // The context is captured here because the visitor callbacks are not suspend functions but
    // must still notice cancellation.
    val context = currentCoroutineContext()
    Files.walkFileTree(path, object : SimpleFileVisitor<Path>() {
        override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
            context.ensureActive()
            return FileVisitResult.CONTINUE
        }
        override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
            context.ensureActive()
            if (attrs.isRegularFile) size += attrs.size()
            return FileVisitResult.CONTINUE
        }
    })
    return size
}

suspend fun getMacTrashSummary(): TrashSummary = withContext(Dispatchers.IO) {
    val trash = Path.of(System.getProperty("user.home"), ".Trash")
    try {
        // Counts top-level Trash entries; listing fails without permission, and that failure
        // becomes the zero summary below.
        val items = Files.newDirectoryStream(trash).use { it.toList() }
        TrashSummary(items.size, items.sumOf { measurePath(it) })
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        TrashSummary(0, 0L, "Trash access unavailable. Grant Full Disk Access and reopen the app.")
    }
}

suspend fun emptyMacTrash(): CleanResult = withContext(Dispatchers.IO) {
    // Counts are taken before emptying, since nothing is left to measure afterwards. A runCommand
    // failure or timeout propagates as an exception.
    val summary = getMacTrashSummary()
    runCommand(listOf("/usr/bin/osascript", "-e", "tell application \"Finder\" to empty trash"), timeoutSeconds = 60)
    CleanResult(summary.itemCount, summary.sizeBytes, emptyList())
}

/**
 * Handles "reveal", "open" and "permissions"; any other action throws IllegalStateException. Each
 * branch ends with Unit so every case returns the same type.
 */
suspend fun macAction(action: String, path: String = "") = withContext(Dispatchers.IO) {
    when (action) {
        "reveal" -> {
            try {
                // runCommand throws on a timeout or a non-zero exit, and the fallback then starts
                // `open` from PATH without waiting for it.
                runCommand(listOf("/usr/bin/open", "-R", path))
            } catch (_: Exception) {
                ProcessBuilder("open", "-R", path).start()
            }
            Unit
        }
        "open" -> {
            try {
                runCommand(listOf("/usr/bin/open", path))
            } catch (_: Exception) {
                Desktop.getDesktop().open(File(path))
            }
            Unit
        }
        "permissions" -> {
            // Open System Settings > Privacy & Security > Full Disk Access
            // Try modern macOS URLs first, fallback gracefully
            val urls = listOf(
                "x-apple.systempreferences:com.apple.preference.security?Privacy_AllFiles",
                "x-apple.systempreferences:com.apple.preference.security?Privacy",
            )
            var opened = false
            // Each URL is tried in turn, waiting without a limit for `open` to exit; the first
            // zero exit stops the loop.
            for (url in urls) {
                try {
                    val process = ProcessBuilder("open", url).start()
                    if (process.waitFor() == 0) { opened = true; break }
                } catch (_: Exception) {}
            }
            if (!opened) {
                // Last resort: browse the settings URL, then open System Settings
                try {
                    Desktop.getDesktop().browse(URI("x-apple.systempreferences:com.apple.preference.security?Privacy_AllFiles"))
                } catch (_: Exception) {
                    ProcessBuilder("open", "-a", "System Settings").start()
                }
            }
            Unit
        }
        else -> error("Unknown action: $action")
    }
}

/**
 * Looks for files an app left in ~/Library, named after its bundle identifier and its bundle name.
 * Only existing paths that isTrashAllowed accepts are returned, each with its measured size. Any
 * failure gives an empty list.
 */
suspend fun findAppLeftovers(path: String): List<CleanerItem> = withContext(Dispatchers.IO) {
    try {
        val app = Path.of(path)
        if (!app.fileName.toString().endsWith(".app")) return@withContext emptyList()
        val plist = app.resolve("Contents/Info.plist")
        val name = app.fileName.toString().removeSuffix(".app")
        val bundleId = try {
            if (Files.exists(plist)) {
                // If PlistBuddy fails, bundleId is null and only the name-based candidates are
                // used.
                runCommand(listOf("/usr/libexec/PlistBuddy", "-c", "Print :CFBundleIdentifier", plist.toString())).trim()
            } else null
        } catch (_: Exception) { null }

        val home = Path.of(System.getProperty("user.home"))
        val rawCandidates = buildList {
            // The pattern allows no "/" and must start with a letter or digit, so the id stays one
            // path segment; "com.example.Editor" passes.
            if (!bundleId.isNullOrBlank() && bundleId.matches(Regex("[A-Za-z0-9][A-Za-z0-9._-]+"))) {
                add("Library/Caches/$bundleId")
                add("Library/Preferences/$bundleId.plist")
                add("Library/Saved Application State/$bundleId.savedState")
                add("Library/Application Support/$bundleId")
                add("Library/Logs/$bundleId")
                add("Library/Containers/$bundleId")
                add("Library/HTTPStorages/$bundleId")
            }
            // Names of two characters or fewer, such as "Go", are skipped.
            if (name.isNotBlank() && name.length > 2) {
                add("Library/Application Support/$name")
                add("Library/Caches/$name")
                add("Library/Logs/$name")
            }
        }.distinct().map(home::resolve).filter { Files.exists(it, LinkOption.NOFOLLOW_LINKS) && isTrashAllowed(it) }
        rawCandidates.map { item ->
            val size = measurePath(item)
            CleanerItem(item.toString(), item.fileName.toString(), size, Files.isDirectory(item, LinkOption.NOFOLLOW_LINKS), category = "apps", canTrash = true)
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Returns a 128x128 PNG of the app icon, or null on any failure; a path that is not a ".app" fails
 * require and also gives null.
 */
suspend fun loadMacAppIcon(appPath: String): ByteArray? = withContext(Dispatchers.IO) {
    try {
        val app = Path.of(appPath)
        require(app.fileName.toString().endsWith(".app"))
        // Read CFBundleIconFile from Info.plist
        val plist = app.resolve("Contents/Info.plist")
        if (!Files.exists(plist)) return@withContext null
        val iconName = try {
            runCommand(listOf("/usr/libexec/PlistBuddy", "-c", "Print :CFBundleIconFile", plist.toString())).trim()
        } catch (_: Exception) { return@withContext null }

        // CFBundleIconFile may omit the extension, so "AppIcon" becomes "AppIcon.icns".
        val iconFileName = if (iconName.endsWith(".icns")) iconName else "$iconName.icns"
        val icns = app.resolve("Contents/Resources/$iconFileName")
        if (!Files.exists(icns)) return@withContext null

        // Convert .icns to 128x128 PNG using sips
        val tempPng = Files.createTempFile("appicon-", ".png")
        try {
            val process = ProcessBuilder("/usr/bin/sips", "-z", "128", "128", "-s", "format", "png", icns.toString(), "--out", tempPng.toString())
                .start()
            // If sips is still running after 5 seconds, it is stopped, and its non-zero exit value
            // gives null.
            if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor()
            if (process.exitValue() == 0) Files.readAllBytes(tempPng) else null
        } finally {
            // The temporary PNG is deleted whether or not the conversion worked.
            Files.deleteIfExists(tempPng)
        }
    } catch (_: Exception) { null }
}

/**
 * Decodes encoded image bytes with Skia; bytes that cannot be decoded give null.
 */
fun byteArrayToImageBitmap(bytes: ByteArray): ImageBitmap? = try {
    Image.makeFromEncoded(bytes).toComposeImageBitmap()
} catch (_: Exception) { null }

private fun runCommand(command: List<String>, timeoutSeconds: Long = 15): String {
    // Redirect the process output to a temp file instead of a pipe.
    val outputFile = Files.createTempFile("dissectmac-command-", ".log")
    try {
        val process = ProcessBuilder(command)
            .redirectErrorStream(true)
            .redirectOutput(outputFile.toFile())
            .start()
        try {
            // On timeout this throws, and the finally block kills the process.
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) error("macOS request timed out")
            val output = Files.readString(outputFile)
            // The error message carries at most 1500 characters of the combined output.
            if (process.exitValue() != 0) error(output.take(1500).ifBlank { "macOS denied the request" })
            return output
        } finally {
            if (process.isAlive) process.destroyForcibly()
        }
    } finally {
        Files.deleteIfExists(outputFile)
    }
}

/**
 * Runs the same root collapsing, protection check and pre-measuring as cleanMacItems, then has
 * FileShredVisitor walk each root. Any exception except cancellation is recorded as a failure for
 * that root.
 */
suspend fun shredMacItems(paths: List<String>): CleanResult = withContext(Dispatchers.IO) {
    var deletedCount = 0
    var deletedBytes = 0L
    val deletedPaths = mutableListOf<String>()
    val failures = mutableListOf<String>()

    distinctRoots(paths.map(Path::of)).forEach { path ->
        currentCoroutineContext().ensureActive()
        if (!isTrashAllowed(path) || !Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            failures += "$path: protected or missing"
            return@forEach
        }

        try {
            val size = measurePath(path)
            Files.walkFileTree(path, FileShredVisitor())
            
            deletedCount++
            deletedBytes += size
            deletedPaths += path.toString()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            failures += "$path: ${e.message}"
        }
    }
    CleanResult(deletedCount, deletedBytes, failures, deletedPaths)
}

/**
 * Plays a built-in macOS sound picked by soundType, with "Pop" for unknown types. It beeps if the
 * file is missing, and any audio error is silently ignored.
 */
fun playAudioFeedback(soundType: String = "pop") {
    try {
        val soundName = when (soundType) {
            "click" -> "Tink"
            "success" -> "Hero"
            "delete" -> "Trash"
            "trash" -> "Trash"
            "scan" -> "Submarine"
            "toggle" -> "Pop"
            "select" -> "Tink"
            "complete" -> "Hero"
            else -> "Pop"
        }
        val file = File("/System/Library/Sounds/$soundName.aiff")
        if (file.exists()) {
            val clip = AudioSystem.getClip()
            // The stream is closed once open has loaded it into the clip.
            AudioSystem.getAudioInputStream(file).use { clip.open(it) }
            // The clip is closed when it stops, so each sound gives its audio line back.
            clip.addLineListener { if (it.type == LineEvent.Type.STOP) clip.close() }
            clip.start()
        } else {
            // Fallback to standard java beep if sounds not found
            Toolkit.getDefaultToolkit().beep()
        }
    } catch (e: Exception) {
    }
}
