package com.sytenia.app.evsadex

import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class FileScanner(
    private val rootPath: Path,
    private val publish: suspend (CleanerScan) -> Unit,
) {
    private val home = Path.of(System.getProperty("user.home")).toAbsolutePath().normalize()
    private val categories = emptyCategories().associateTo(LinkedHashMap()) { it.id to mutableListOf<CleanerItem>() }
    private val issues = mutableListOf<String>()
    private var issueCount = 0
    private var visited = 0L
    private var bytes = 0L
    private var current = rootPath.toString()
    private var lastPublish = 0L
    private val start = System.nanoTime()

    // Directories currently being read, used by snapshot() to build a partial tree.
    private val pathStack = ArrayDeque<Path>()
    private val liveStack = ArrayDeque<MutableList<CleanerItem>>()
    private val sizeStack = ArrayDeque<Long>()
    private val disk = Files.getFileStore(rootPath)
    private val total = disk.totalSpace
    private val free = disk.usableSpace

    suspend fun scan(): CleanerScan {
        // NOFOLLOW_LINKS means a symbolic link to a folder is rejected.
        if (!Files.isDirectory(rootPath, LinkOption.NOFOLLOW_LINKS)) {
            throw IllegalArgumentException("Choose an existing folder: $rootPath")
        }
        // Publishes an empty snapshot before anything is visited.
        emit(complete = false)
        val root = visit(rootPath, inheritedCategory = null, retain = true, depth = 0)
        return snapshot(complete = true, finished = root).also { publish(it) }
    }

    private fun snapshot(complete: Boolean, finished: CleanerItem? = null): CleanerScan {
        val rootChildren = finished?.children ?: run {
            var current: CleanerItem? = null
            // Walks from the innermost open directory out to the root, nesting each partial
            // directory inside its parent's children.
            for (index in pathStack.indices.reversed()) {
                val path = pathStack[index]
                val currentChildren = liveStack[index].toMutableList()
                current?.let { currentChildren += it }
                current = CleanerItem(
                    path = path.toString(),
                    name = path.fileName?.toString() ?: if (index == 0) "Macintosh HD" else "/",
                    sizeBytes = bytes - sizeStack[index],
                    isDirectory = true,
                    children = currentChildren.sortedByDescending { it.sizeBytes },
                    readError = "Scanning",
                )
            }
            current?.children.orEmpty()
        }
        // Free space is read again for each snapshot. If that read fails, the value from
        // construction is used.
        val freeBytes = runCatching { disk.usableSpace }.getOrDefault(free)
        val scannedCategories = emptyCategories().map { category ->
            category.copy(items = categories.getValue(category.id).toList())
        }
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
            rootPath = rootPath.toString(),
            totalBytes = total,
            freeBytes = freeBytes,
            categories = scannedCategories,
            root = scanRoot,
            scannedItems = visited,
            currentPath = current,
            isComplete = complete,
            issues = issues.toList(),
            issueCount = issueCount,
            elapsedMillis = elapsedMillis,
        )
    }

    private suspend fun emit(complete: Boolean) {
        lastPublish = System.nanoTime()
        publish(snapshot(complete))
    }

    private fun issue(path: Path, message: String) {
        issueCount++
        if (issues.size < 100) {
            issues += "$path: $message"
        }
    }

    private suspend fun visit(path: Path, inheritedCategory: String?, retain: Boolean, depth: Int): CleanerItem {
        currentCoroutineContext().ensureActive()
        current = path.toString()
        visited++
        if (System.nanoTime() - lastPublish > 100_000_000L || visited % 5L == 0L) {
            emit(complete = false)
        }
        val attrs = try {
            Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (failure: IOException) {
            issue(path, reason(failure))
            return CleanerItem(
                path = path.toString(),
                name = path.fileName?.toString() ?: "/",
                sizeBytes = 0,
                isDirectory = false,
                readError = reason(failure),
            )
        }
        val isDirectory = attrs.isDirectory
        val category = inheritedCategory ?: classify(path, isDirectory, attrs.size(), home)
        val ownsCategory = path != rootPath && inheritedCategory == null && category != "other"
        // A directory that owns a category drops its subtree. Its children are still visited for
        // size and file count, but the tree keeps only its total.
        val returnChildren = retain && !(ownsCategory && isDirectory)
        // Links and special files add nothing, and NOFOLLOW_LINKS makes a link to a folder a
        // non-directory that is never entered.
        var ownSize = if (!isDirectory && !attrs.isSymbolicLink && attrs.isRegularFile) attrs.size() else 0L
        var nestedFiles = if (attrs.isRegularFile) 1L else 0L
        bytes += ownSize
        val children = mutableListOf<CleanerItem>()
        var readError: String? = null
        if (isDirectory) {
            // The depth cap stops runaway nesting. Excluded folders are reported as issues and
            // count as zero size.
            if (depth >= 256 || shouldSkip(path)) {
                readError = "Excluded from scan"
                issue(path, readError)
            } else {
                // Pushed before reading the entries so a snapshot taken during the loop can show
                // this directory as partly scanned.
                pathStack.addLast(path)
                liveStack.addLast(children)
                sizeStack.addLast(bytes)
                try {
                    val entries = Files.newDirectoryStream(path).use { stream -> stream.toList() }
                    // At the root, the user folders are visited first so they show up early in
                    // partial results.
                    val ordered = if (depth == 0) entries.sortedBy(::rootPriority) else entries
                    for (entry in ordered) {
                        // Descendants inherit the owner's category, so only the topmost match is
                        // listed in a category.
                        val childCategory = if (ownsCategory) category else inheritedCategory
                        val child = visit(entry, childCategory, returnChildren, depth + 1)
                        ownSize += child.sizeBytes
                        nestedFiles += child.fileCount
                        if (returnChildren) children += child
                    }
                } catch (failure: IOException) {
                    readError = reason(failure)
                    issue(path, readError)
                } catch (_: SecurityException) {
                    readError = "Permission denied"
                    issue(path, readError)
                } finally {
                    // Popped in finally so the three stacks stay the same length after a read
                    // error or cancellation.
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
            lastModifiedMillis = attrs.lastModifiedTime().toMillis(),
            readError = readError,
            canTrash = (retain || ownsCategory) && isTrashAllowed(path, home),
            isSymbolicLink = attrs.isSymbolicLink,
        )
        // Only trashable items that read without error are listed in a category.
        if (ownsCategory && item.canTrash && readError == null) {
            categories[category]?.add(item)
        }
        return item
    }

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
        if (rootPath.toString() == "/" && path.toString() in setOf("/dev", "/Volumes", "/Network", "/System/Volumes")) return true
        return false
    }
}
