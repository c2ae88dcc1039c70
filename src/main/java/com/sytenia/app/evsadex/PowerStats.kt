package com.sytenia.app.evsadex

/**
 * 電池/電源狀態
 */
data class PowerStats(
    val percentage: Int,
    val isCharging: Boolean,
    val cycles: Int,
    val healthPercent: Int,
    val source: String
)
