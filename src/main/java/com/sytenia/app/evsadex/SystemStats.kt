package com.sytenia.app.evsadex

/**
 * One sample of the system monitor; power is null on a machine with no battery.
 */
data class SystemStats(
    val cpu: CpuStats,
    val memory: MemoryStats,
    val network: NetworkStats,
    val power: PowerStats?,
    val topProcesses: List<ProcessStats>
)
