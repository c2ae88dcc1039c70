package com.sytenia.app.evsadex

/**
 * A cleanup category with the items the scan listed in it; count and size are derived from items.
 */
data class ScanCategory(
    val id: String,
    val title: String,
    val accent: Long,
    val items: List<CleanerItem> = emptyList()
) {
    val itemCount: Int get() = items.size
    val sizeBytes: Long get() = items.sumOf { it.sizeBytes }
}
