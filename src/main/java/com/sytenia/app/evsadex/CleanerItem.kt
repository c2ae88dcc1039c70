/*
 * One node of a scanned file tree, nesting its children and carrying size, category, modification
 * time, problem text and trash or link flags.
 */
package com.sytenia.app.evsadex

data class CleanerItem(
    val path: String,
    val name: String,
    val sizeBytes: Long,
    val isDirectory: Boolean,
    val children: List<CleanerItem> = emptyList(),
    val category: String = "other",
    val fileCount: Long = 0,
    val modifiedMillis: Long = 0,
    val problem: String? = null,
    val canTrash: Boolean = false,
    val isLink: Boolean = false
)
