package com.sytenia.app.evsadex

/**
 * Top-level entries of the Trash and their total size; message is set when the Trash can't be read.
 */
data class TrashSummary(
    val itemCount: Int,
    val sizeBytes: Long,
    val message: String? = null
)
