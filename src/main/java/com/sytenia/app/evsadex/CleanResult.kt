/*
 * Outcome of a clean: deleted count and bytes, plus failed and moved paths.
 */
package com.sytenia.app.evsadex

data class CleanResult(
    val deletedCount: Int,
    val deletedBytes: Long,
    val failedPaths: List<String>,
    val movedPaths: List<String> = emptyList()
)
