/*
 * Stores a complete scan in finalScan rather than emitting it; incomplete scans are emitted to the
 * flow.
 */
package com.sytenia.app.evsadex

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitScan(
    partial: CleanerScan,
    finalScan: Ref.ObjectRef<CleanerScan>,
    isDuplicates: Boolean,
    isPhotos: Boolean,
    flow: FlowCollector<CleanerScan>,
    path: String?,
) {
    val shouldEmitEvery = !isDuplicates && !isPhotos
    if (partial.complete) {
        finalScan.element = partial
    } else if (shouldEmitEvery) {
        flow.emit(partial)
    } else {
        flow.emit(
            partial.copy(
                scannedRoot = path!!,
            ),
        )
    }
}
