package com.sytenia.app.evsadex

/**
 * 網絡 I/O 狀態
 */
data class NetworkStats(
    val downloadSpeedBytes: Long,   // 下載速度 (B/s)
    val uploadSpeedBytes: Long,     // 上傳速度 (B/s)
    val downloadHistory: List<Long>,
    val uploadHistory: List<Long>
)
