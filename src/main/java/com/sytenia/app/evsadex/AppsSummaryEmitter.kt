/*
 * Builds one summary scan from the partial and completed scans and emits it, with a root that
 * lists every ".app" directory found under any scan's root. Apps are kept once per path and sorted
 * with non-system apps first, then largest first; category items, visited counts and issues are
 * pooled across all scans.
 */
package com.sytenia.app.evsadex

import java.nio.file.Path
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitAppsSummary(partial: CleanerScan, completed: List<CleanerScan>, flow: FlowCollector<CleanerScan>) {
    val allScans = completed + partial
    // An app found by several scans is kept once by path, and the first copy wins, so completed
    // scans take precedence over the partial.
    val apps = allScans.flatMap { scan ->
        val root = scan.root
        if (root != null) {
            // Only directories whose name ends in ".app" count; a scan with no root adds nothing.
            root.descendants()
                .filter { it.name.endsWith(".app") && it.isDirectory }
                .toList()
        } else {
            emptyList()
        }
    }.distinctBy { it.path }
        .map { item ->
            val isSystem = item.path.startsWith("/System")
            // A path under "/System" is never trashable, and isTrashAllowed is not called for it.
            item.copy(canTrash = !isSystem && isTrashAllowed(Path.of(item.path)))
        }.sortedWith(
            // Non-system apps first, then largest first
            compareBy<CleanerItem> { it.path.startsWith("/System") }
                .thenByDescending { it.sizeBytes },
        )
    val appsRoot = CleanerItem(
        path = "Applications",
        name = "Applications",
        sizeBytes = apps.sumOf { it.sizeBytes },
        isDirectory = true,
        children = apps,
    )
    // Every scan must hold each category id from emptyCategories, or first throws. Issues are
    // capped at 100, while issueCount keeps the full total.
    flow.emit(
        partial.copy(
            scannedRoot = "@apps",
            categories = emptyCategories().map { category ->
                category.copy(
                    items = allScans.flatMap { it.categories.first { c -> c.id == category.id }.items },
                )
            },
            root = appsRoot,
            visited = allScans.sumOf { it.visited },
            complete = false,
            issues = allScans.flatMap { it.issues }.take(100),
            issueCount = allScans.sumOf { it.issueCount },
        ),
    )
}
