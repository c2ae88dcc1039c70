/*
 * Holds one snapshot of a storage scan: capacity figures, category breakdown, item tree, progress
 * counters and collected issue messages.
 */
package com.sytenia.app.evsadex

data class CleanerScan(
    val scannedRoot: String,
    val totalBytes: Long,
    val freeBytes: Long,
    val categories: List<ScanCategory> = emptyCategories(),
    val root: CleanerItem? = null,
    val visited: Long = 0,
    val currentPath: String = "",
    val complete: Boolean = false,
    val issues: List<String> = emptyList(),
    val issueCount: Int = 0,
    val elapsedMillis: Long = 0,
)
