/*
 * Lets a flow of system stats be collected straight into Compose state.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class SystemStatsCollector(
    private val systemStats: MutableState<SystemStats?>
) : FlowCollector<SystemStats> {
    /**
     * Each emission overwrites the last.
     */
    override suspend fun emit(value: SystemStats) { systemStats.value = value }
}
