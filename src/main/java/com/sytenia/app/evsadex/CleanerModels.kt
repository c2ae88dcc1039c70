/*
 * Supports a tree of CleanerItem nodes and a fixed set of scan categories: colors are looked up by
 * category id, sizes are formatted in decimal units, and trees are walked depth-first or pruned by
 * path.
 */
package com.sytenia.app.evsadex

/**
 * The list is rebuilt on every call, including each categoryColor lookup.
 */
fun emptyCategories(): List<ScanCategory> = listOf(
    ScanCategory("node", "Node.js", 0xFF42BE85),
    ScanCategory("xcode", "Xcode", 0xFF57A8F5),
    ScanCategory("build", "Build Artifacts", 0xFFA68AE8),
    ScanCategory("android", "Android", 0xFF75C96A),
    ScanCategory("docker", "Docker", 0xFF2CB6CF),
    ScanCategory("videos", "Videos", 0xFF568AF1),
    ScanCategory("disk-images", "Disk Images", 0xFFDBAB53),
    ScanCategory("archives", "Archives", 0xFFE27F66),
    ScanCategory("ios-backups", "iOS Backups", 0xFFCF87B8),
    ScanCategory("virtual-machines", "Virtual Machines", 0xFFB99573),
    ScanCategory("large-media", "Large Media", 0xFFE3C35E),
    ScanCategory("logs-caches", "Logs & Caches", 0xFFDD777D),
    ScanCategory("apps", "Applications", 0xFF55B5B0)
)

fun formatBytes(bytes: Long): String {
    val units = listOf("B", "KB", "MB", "GB", "TB")
    var value = bytes.coerceAtLeast(0).toDouble()
    var index = 0
    while (value >= 1000.0 && index < units.lastIndex) {
        value /= 1000.0
        index++
    }
    // Steps by 1000 up to TB and truncates to one decimal, so 1999 gives 1.9 KB; negative input
    // shows as 0 B.
    return if (index == 0) "${value.toLong()} B" else "${((value * 10).toLong()) / 10.0} ${units[index]}"
}

// Depth-first: each child is yielded before its own descendants.
fun CleanerItem.descendants(): Sequence<CleanerItem> = sequence {
    children.forEach {
        yield(it)
        yieldAll(it.descendants())
    }
}

/**
 * Unknown ids fall back to a fixed default color.
 */
fun categoryColor(id: String): Long = emptyCategories().firstOrNull { it.id == id }?.accent ?: 0xFF74818B

/**
 * The tree without the given paths and everything beneath them; each ancestor's size drops by
 * what was removed under it.
 */
fun CleanerItem.removePaths(paths: Set<String>): CleanerItem {
    if (paths.isEmpty() || children.isEmpty()) return this
    val kept = children
        .filterNot { child -> paths.any { child.path == it || child.path.startsWith("$it/") } }
        .map { it.removePaths(paths) }
    // A node of size 100 with children of 30 and 20, after removing the 20 child, gives 80.
    return copy(children = kept, sizeBytes = sizeBytes - (children.sumOf { it.sizeBytes } - kept.sumOf { it.sizeBytes }))
}
