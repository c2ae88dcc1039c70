package com.sytenia.app.evsadex

/**
 * 進程狀態 (Top Processes)
 */
data class ProcessStats(
    val pid: Int,
    val name: String,
    val cpuPercent: Float,
    val memoryBytes: Long
)
