package com.sytenia.app.evsadex

/** CPU load split into user, system and idle shares, with a history of past readings. */
data class CpuStats(
    val userPercent: Float,
    val sysPercent: Float,
    val idlePercent: Float,
    val totalPercent: Float,
    val history: List<Float>
)
