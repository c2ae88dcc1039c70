/*
 * Walks a directory tree depth-first without following links, sums file sizes, sorts entries into
 * cleanup categories and reports progress through the `publish` callback. `scan` checks the root,
 * publishes an empty starting snapshot, recurses through `visit`, then publishes and returns a
 * completed snapshot. While `visit` recurses it keeps three parallel stacks of open directories,
 * so `snapshot` can build a partial tree mid-scan. `classify` picks a category id from the path,
 * name, extension and size. `isTrashAllowed` decides which items are marked trashable, and only
 * trashable, fully read category owners are collected into categories.
 */
package com.sytenia.app.evsadex

import java.io.IOException
import java.nio.file.AccessDeniedException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Holds mutable state for a single scan: `visit` updates the counters, stacks and category lists,
 * and `snapshot` reads them, all on the coroutine that calls `scan`.
 */
class FileScanner(
    private val rootPath: Path,
    private val publish: suspend (CleanerScan) -> Unit,
) {
    /**
     * Absolute, normalized home folder, passed to `classify` and `isTrashAllowed` for their
     * home-relative checks.
     */
    private val home = Path.of(System.getProperty("user.home")).toAbsolutePath().normalize()
    /**
     * Keyed by category id in the order `emptyCategories()` gives; `visit` appends each item that
     * owns a category.
     */
    private val categories = emptyCategories().associateTo(LinkedHashMap()) { it.id to mutableListOf<CleanerItem>() }
    /**
     * Keeps at most 100 messages, while `issueCount` counts every issue, so the two can differ.
     */
    private val issues = mutableListOf<String>()
    private var issueCount = 0
    /**
     * Counts every path `visit` enters, including ones whose attributes could not be read.
     */
    private var visited = 0L
    /**
     * Running total of regular-file bytes seen so far; `sizeStack` stores past values of it so
     * `snapshot` can take differences.
     */
    private var bytes = 0L
    private var current = rootPath.toString()
    private var lastPublish = 0L
    private val start = System.nanoTime()

    // Directories currently being read, used by snapshot() to build a partial tree.
    private val pathStack = ArrayDeque<Path>()
    /**
     * Each entry is the same list object that the matching `visit` call appends to, so `snapshot`
     * sees the children finished so far.
     */
    private val liveStack = ArrayDeque<MutableList<CleanerItem>>()
    /**
     * The value of `bytes` when each open directory was entered; for example, entered at 1000 with
     * `bytes` now 1500 means 500 bytes found under it so far.
     */
    private val sizeStack = ArrayDeque<Long>()
    // Read on first use, so scan() can reject a missing folder with its own message first.
    private val disk by lazy { Files.getFileStore(rootPath) }
    /**
     * Read once; `free` only serves as the fallback when a fresh free-space query in `snapshot`
     * fails.
     */
    private val total by lazy { disk.totalSpace }
    private val free by lazy { disk.usableSpace }

    suspend fun scan(): CleanerScan {
        // `NOFOLLOW_LINKS` means a symbolic link to a folder is rejected as well.
        if (!Files.isDirectory(rootPath, LinkOption.NOFOLLOW_LINKS)) {
            throw IllegalArgumentException("Choose an existing folder: $rootPath")
        }
        emit(complete = false)
        // `retain = true` keeps the root's children in the returned tree; descendants may turn
        // this off below category-owning folders.
        val root = visit(rootPath, inheritedCategory = null, retain = true, depth = 0)
        return snapshot(complete = true, finished = root).also { publish(it) }
    }

    private fun snapshot(complete: Boolean, finished: CleanerItem? = null): CleanerScan {
        // Without a finished tree, builds one nested chain from the innermost open directory
        // outward; with stacks [/, /Users, /Users/a], it builds /Users/a, puts it inside /Users,
        // puts that inside /, and returns the children of /. It is empty on the first emit, before
        // any directory is open.
        val rootChildren = finished?.children ?: run {
            var nested: CleanerItem? = null
            for (index in pathStack.indices.reversed()) {
                val path = pathStack[index]
                // Copied so that appending the deeper item does not change the list `visit` is
                // still filling.
                val currentChildren = liveStack[index].toMutableList()
                nested?.let { currentChildren += it }
                nested = CleanerItem(
                    path = path.toString(),
                    name = path.fileName?.toString() ?: if (index == 0) "Macintosh HD" else "/",
                    sizeBytes = bytes - sizeStack[index],
                    isDirectory = true,
                    children = currentChildren.sortedByDescending { it.sizeBytes },
                    problem = "Scanning",
                )
            }
            nested?.children.orEmpty()
        }
        // Free space is queried again on every snapshot because it changes during a scan.
        val freeBytes = runCatching { disk.usableSpace }.getOrDefault(free)
        // Each category list is copied so later additions during the scan do not change a snapshot
        // already published.
        val scannedCategories = emptyCategories().map { category ->
            category.copy(items = categories.getValue(category.id).toList())
        }
        // A mid-scan root uses the global counters, since the real root item only exists once
        // `visit` returns.
        val scanRoot = finished ?: CleanerItem(
            path = rootPath.toString(),
            name = rootPath.fileName?.toString() ?: "Macintosh HD",
            sizeBytes = bytes,
            isDirectory = true,
            children = rootChildren,
            fileCount = visited,
        )
        val elapsedMillis = (System.nanoTime() - start) / 1_000_000L
        return CleanerScan(
            scannedRoot = rootPath.toString(),
            totalBytes = total,
            freeBytes = freeBytes,
            categories = scannedCategories,
            root = scanRoot,
            visited = visited,
            currentPath = current,
            complete = complete,
            issues = issues.toList(),
            issueCount = issueCount,
            elapsedMillis = elapsedMillis,
        )
    }

    private suspend fun emit(complete: Boolean) {
        // The time is stamped before building the snapshot, so the 100 ms throttle in `visit`
        // counts from the start of this publish.
        lastPublish = System.nanoTime()
        publish(snapshot(complete))
    }

    private fun issue(path: Path, message: String) {
        issueCount++
        if (issues.size < 100) {
            issues += "$path: $message"
        }
    }

    /**
     * Returns the item for `path` with its total size and file count. `inheritedCategory` comes
     * from the nearest ancestor that owns a category. `retain` says whether child items are kept
     * in the tree.
     */
    private suspend fun visit(path: Path, inheritedCategory: String?, retain: Boolean, depth: Int): CleanerItem {
        // Throws if the coroutine was cancelled, so a cancelled scan stops at the next entry.
        currentCoroutineContext().ensureActive()
        current = path.toString()
        visited++
        if (System.nanoTime() - lastPublish > 100_000_000L || visited % 5L == 0L) {
            emit(complete = false)
        }
        // On failure the entry becomes a zero-size, non-directory leaf carrying the reason, and
        // its subtree is not read.
        val attrs = try {
            Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (failure: IOException) {
            issue(path, failure.reason())
            return CleanerItem(
                path = path.toString(),
                name = path.fileName?.toString() ?: "/",
                sizeBytes = 0,
                isDirectory = false,
                problem = failure.reason(),
            )
        }
        val isDirectory = attrs.isDirectory
        val category = inheritedCategory ?: classify(path, isDirectory, attrs.size(), home)
        // Only the topmost match owns a category; for example, a `node_modules` folder owns
        // "node", while files inside it inherit "node" and are never added to the category lists.
        val ownsCategory = path != rootPath && inheritedCategory == null && category != "other"
        // Children are dropped below a directory that owns a category, and once `retain` is false
        // it stays false for all descendants, so that folder is reported as one sized item.
        val returnChildren = retain && !(ownsCategory && isDirectory)
        // Only regular, non-link files count their own size; directories start at 0 and add up
        // their children.
        var ownSize = if (!isDirectory && !attrs.isSymbolicLink && attrs.isRegularFile) attrs.size() else 0L
        var nestedFiles = if (attrs.isRegularFile) 1L else 0L
        bytes += ownSize
        val children = mutableListOf<CleanerItem>()
        var readError: String? = null
        if (isDirectory) {
            // Folders beyond depth 256 or on the skip list get size 0, an issue and a problem
            // note.
            if (depth >= 256 || shouldSkip(path)) {
                readError = "Excluded from scan"
                issue(path, readError)
            } else {
                // Pushed before reading and popped in `finally`, so the three stacks stay in step
                // even when reading fails or the scan is cancelled.
                pathStack.addLast(path)
                liveStack.addLast(children)
                sizeStack.addLast(bytes)
                try {
                    // The listing is read fully and the stream closed before recursing, so only
                    // one directory handle is open at a time.
                    val entries = Files.newDirectoryStream(path).use { stream -> stream.toList() }
                    // Only the top level is reordered by `rootPriority`; deeper levels keep the
                    // stream's order.
                    val ordered = if (depth == 0) entries.sortedBy(::rootPriority) else entries
                    for (entry in ordered) {
                        val childCategory = if (ownsCategory) category else inheritedCategory
                        val child = visit(entry, childCategory, returnChildren, depth + 1)
                        ownSize += child.sizeBytes
                        nestedFiles += child.fileCount
                        // Sizes and file counts are always added, even when the child items
                        // themselves are dropped.
                        if (returnChildren) children += child
                    }
                } catch (failure: IOException) {
                    readError = failure.reason()
                    issue(path, readError)
                } catch (_: SecurityException) {
                    readError = "Permission denied"
                    issue(path, readError)
                } finally {
                    pathStack.removeLast()
                    liveStack.removeLast()
                    sizeStack.removeLast()
                }
            }
        }

        val item = CleanerItem(
            path = path.toString(),
            name = path.fileName?.toString() ?: "Macintosh HD",
            sizeBytes = ownSize,
            isDirectory = isDirectory,
            children = children.sortedByDescending { it.sizeBytes },
            category = category,
            fileCount = nestedFiles,
            modifiedMillis = attrs.lastModifiedTime().toMillis(),
            problem = readError,
            canTrash = (retain || ownsCategory) && isTrashAllowed(path, home),
            isLink = attrs.isSymbolicLink,
        )
        // Folders that failed to read fully are kept out of categories, because their size is
        // incomplete.
        if (ownsCategory && item.canTrash && readError == null) {
            categories[category]?.add(item)
        }
        return item
    }

    /**
     * Lower values are scanned first; unlisted names get 10 and keep their relative order because
     * the sort is stable.
     */
    private fun rootPriority(path: Path): Int = when (path.fileName.toString()) {
        "Downloads" -> 0
        "Desktop" -> 1
        "Documents" -> 2
        "Movies" -> 3
        "Pictures" -> 4
        "Users" -> 5
        "Applications" -> 6
        else -> 10
    }

    private fun shouldSkip(path: Path): Boolean {
        val name = path.fileName?.toString()
        if (name == ".Trash" || name == ".Trashes") return true
        // Mount and device folders are skipped only when scanning from "/"; trash folders are
        // skipped at any level.
        if (rootPath.toString() == "/" && path.toString() in setOf("/dev", "/Volumes", "/Network", "/System/Volumes")) return true
        return false
    }
}

internal fun IOException.reason(): String = if (this is AccessDeniedException) "Permission denied" else message ?: "Unreadable"

// True when this path is home/relative itself or anything below it.
private fun String.isAtOrUnder(home: String, relative: String): Boolean =
    startsWith("$home/$relative/") || this == "$home/$relative"

/**
 * The first matching rule wins, so the order of checks matters. The name is lowercased, but
 * home-relative checks compare the path case-sensitively. A path with no file name, such as "/",
 * is "other".
 */
internal fun classify(path: Path, directory: Boolean, size: Long, home: Path): String {
    val name = path.fileName?.toString()?.lowercase() ?: return "other"
    val p = path.toString()
    val h = home.toString()

    if (directory && name.endsWith(".app")) return "apps"
    if (name.endsWith(".pvm") || name.endsWith(".vmwarevm") || name.endsWith(".vdi") ||
        name.endsWith(".vmdk") || name.endsWith(".qcow2")
    ) return "virtual-machines"
    // The Backup folder itself is excluded so that each backup inside it becomes its own category
    // item.
    if (p.isAtOrUnder(h, "Library/Application Support/MobileSync/Backup") && p != "$h/Library/Application Support/MobileSync/Backup") return "ios-backups"
    // `isAtOrUnder` includes equality, so folders such as DerivedData match themselves and own the
    // category as one item.
    if (p.isAtOrUnder(h, "Library/Developer/Xcode/DerivedData") ||
        p.isAtOrUnder(h, "Library/Developer/Xcode/Archives") ||
        p.isAtOrUnder(h, "Library/Developer/CoreSimulator/Caches")
    ) return "xcode"
    if (p.isAtOrUnder(h, "Library/Containers/com.docker.docker/Data/log") ||
        p.isAtOrUnder(h, "Library/Caches/com.docker.docker")
    ) return "docker"
    if ((name == "node_modules" && directory) ||
        p.isAtOrUnder(h, ".npm") || p.isAtOrUnder(h, ".yarn/cache") ||
        p.isAtOrUnder(h, "Library/Caches/Yarn")
    ) return "node"
    if (p.isAtOrUnder(h, ".gradle/caches") || p.isAtOrUnder(h, ".android/build-cache") ||
        p.isAtOrUnder(h, "Library/Android/sdk/.temp")
    ) return "android"
    if (directory && name in setOf("build", "dist", "target", ".next", ".turbo", "out", "__pycache__")) {
        val parent = path.parent
        // .next, .turbo, __pycache__ are always framework build artifacts — accept without
        // requiring a matching manifest in the parent.
        if (name in setOf(".next", ".turbo", "__pycache__")) return "build"
        // For generic names (build, dist, target, out), require a known build manifest in the parent.
        val manifests = listOf("package.json", "build.gradle", "build.gradle.kts", "Cargo.toml", "pom.xml", "CMakeLists.txt", "settings.gradle.kts")
        // For example, a "build" folder beside `build.gradle` counts as "build", but a "build"
        // folder with no manifest beside it falls through to the later rules.
        if (manifests.any { Files.exists(parent.resolve(it), LinkOption.NOFOLLOW_LINKS) }) return "build"
    }
    // The Caches and Logs folders themselves are excluded so that each child folder owns the
    // category separately.
    if ((p.isAtOrUnder(h, "Library/Caches") && p != "$h/Library/Caches") ||
        (p.isAtOrUnder(h, "Library/Logs") && p != "$h/Library/Logs") ||
        (!directory && name.endsWith(".log"))
    ) return "logs-caches"
    // Takes the text after the last dot, or "" when there is none; "a.tar.gz" gives "gz", which
    // lands in "archives".
    val ext = name.substringAfterLast('.', "")
    // No directory check here, because sparsebundle images are directories.
    if (ext in setOf("dmg", "iso", "img", "sparseimage", "sparsebundle")) return "disk-images"
    if (!directory && ext in setOf("zip", "tar", "gz", "rar", "7z", "pkg", "bz2", "xz")) return "archives"
    if (!directory && ext in setOf("mp4", "mov", "mkv", "avi", "webm", "m4v")) return "videos"
    // 100_000_000 bytes, about 100 MB in decimal units.
    if (!directory && size >= 100_000_000 && ext in setOf("jpg", "jpeg", "png", "heic", "raw", "psd", "tiff", "wav", "flac", "aiff")) return "large-media"
    return "other"
}

// ---------------------------------------------------------------------------
// Safe-to-trash gate. These rules block system-critical and standard-user-data
// paths, not arbitrary user content.
// ---------------------------------------------------------------------------

fun isTrashAllowed(input: Path, home: Path = Path.of(System.getProperty("user.home"))): Boolean {
    // Resolve raw input (without normalization) first so symlink detection works
    // before we normalize away the symlink.
    val isSymlink = Files.isSymbolicLink(input)
    // Non-links are checked by their resolved target; if resolving fails (for example, the path is
    // gone), the normalized absolute path is used instead. Links skip this step and are judged
    // only by their own location below.
    if (!isSymlink) {
        val real = runCatching { input.toRealPath() }.getOrDefault(input.toAbsolutePath().normalize())
        val realStr = real.toString()
        // Block every protected system root: direct check (realStr == "/X")
        // plus containment (startsWith "/X/").
        if (realStr == "/" || realStr == "/System" || realStr.startsWith("/System/") ||
            realStr == "/usr" || realStr.startsWith("/usr/") ||
            realStr == "/bin" || realStr.startsWith("/bin/") ||
            realStr == "/sbin" || realStr.startsWith("/sbin/") ||
            realStr == "/etc" || realStr.startsWith("/etc/") ||
            realStr == "/var" || realStr.startsWith("/var/") ||
            realStr == "/Library" || realStr.startsWith("/Library/Apple") ||
            realStr.startsWith("/Library/SystemMigration")
        ) return false
    }
    // This normalization is lexical, so the link itself, not its target, is checked from here on.
    val rawStr = input.toAbsolutePath().normalize().toString()
    // Strip the /System/Volumes/Data mirror prefix before any checks so every
    // downstream check sees the canonical form; without this strip, home-folder
    // prefix checks would miss such paths.
    val pathStr = if (rawStr.startsWith("/System/Volumes/Data/"))
                      rawStr.removePrefix("/System/Volumes/Data")
                  else rawStr
    val path = Path.of(pathStr)
    val rawHomeStr = home.toAbsolutePath().normalize().toString()
    // Home is stripped the same way so both strings compare in the same form.
    val homeStr = if (rawHomeStr.startsWith("/System/Volumes/Data/"))
                      rawHomeStr.removePrefix("/System/Volumes/Data")
                  else rawHomeStr
    val homePath = Path.of(homeStr)

    // Block system-critical roots and their entire subtrees via the union of
    // exact-match and startsWith.
    if (pathStr == "/" || pathStr == "/System" || pathStr.startsWith("/System/") ||
        pathStr == "/usr" || pathStr.startsWith("/usr/") ||
        pathStr == "/bin" || pathStr.startsWith("/bin/") ||
        pathStr == "/sbin" || pathStr.startsWith("/sbin/") ||
        pathStr == "/etc" || pathStr.startsWith("/etc/") ||
        pathStr == "/var" || pathStr.startsWith("/var/") ||
        pathStr == "/Library" || pathStr.startsWith("/Library/Apple") ||
        pathStr.startsWith("/Library/SystemMigration")
    ) return false

    // Exact matches are blocked; the next check also blocks every ancestor of these, so with home
    // /Users/me, "/Users" is refused because "/Users/me" starts with "/Users/".
    val protectedRoots = setOf(
        "/", "/Applications", "/System/Applications", "/Library",
        homeStr,
        "$homeStr/Desktop", "$homeStr/Downloads", "$homeStr/Documents",
        "$homeStr/Pictures", "$homeStr/Movies", "$homeStr/Music",
        "$homeStr/Library", "$homeStr/Library/Caches", "$homeStr/Library/Logs",
        "$homeStr/Library/Preferences", "$homeStr/Library/Application Support",
        "$homeStr/Library/Saved Application State",
        "$homeStr/Applications", "$homeStr/.Trash"
    )
    if (protectedRoots.contains(pathStr)) return false
    if (protectedRoots.any { it.startsWith("$pathStr/") }) return false

    // Block .Trash and .Trashes directories and anything inside them.
    if ((0 until path.nameCount).any { path.getName(it).toString() in setOf(".Trash", ".Trashes") }) return false

    val filename = path.fileName?.toString().orEmpty()

    // Do not trash the running app bundle.
    val execPath = runCatching { ProcessHandle.current().info().command().orElse("") }.getOrDefault("")
    // This is a plain string-prefix test on the running command path, so any path string that the
    // command path starts with is refused, including the bundle and its parent folders.
    if (execPath.isNotEmpty() && pathStr.isNotEmpty() && execPath.startsWith(pathStr)) return false

    // .app bundles: allow direct children of /Applications and anything under ~/Applications.
    val isTopLevelApp = (path.parent == Path.of("/Applications") || path.startsWith(homePath.resolve("Applications"))) &&
                         filename.endsWith(".app")
    if (isTopLevelApp) {
        if (pathStr.startsWith("/System/")) return false  // Only block Apple system apps under /System
        return true
    }

    // Home directory: allow. User decides what goes to Trash.
    if (path.startsWith(homePath)) return true

    // Volumes: allow. User may want to clean external storage.
    if (path.startsWith(Path.of("/Volumes")) && path.nameCount > 2) return true

    // Temporary directories: allow entries below their top level.
    if ((path.startsWith(Path.of("/private/tmp")) || path.startsWith(Path.of("/tmp")) ||
            path.startsWith(Path.of("/private/var")) || path.startsWith(Path.of("/var"))) &&
        path.nameCount > 2
    ) return true
    // Any other location is refused.
    return false
}
