/*
 * Cancels the scan job held in the state when the Compose effect is disposed. Does nothing when
 * that job is null.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class ScanJobDisposer(private val scanJobState: MutableState<Job?>) : DisposableEffectResult {
    override fun dispose() {
        scanJobState.value?.cancel()
    }
}
