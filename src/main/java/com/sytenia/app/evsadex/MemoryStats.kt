package com.sytenia.app.evsadex

/**
 * 內存狀態
 */
data class MemoryStats(
    val totalBytes: Long,           // 總內存
    val usedBytes: Long,            // 已使用
    val appBytes: Long,             // App 內存 (Internal Memory)
    val wiredBytes: Long,           // 聯動內存
    val compressedBytes: Long,      // 壓縮器 (Compressed)
    val freeBytes: Long,            // 可用內存
    val cachedBytes: Long,          // 已緩存的文件內存
)
