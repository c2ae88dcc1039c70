/*
 * Fetches an app's icon bytes once per path into a snapshot map whose readers recompose on change.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.sytenia.app.evsadex.CleanerItem
import com.sytenia.app.evsadex.loadMacAppIcon

internal suspend fun loadAppIcon(
    iconBytesMap: SnapshotStateMap<String, ByteArray>,
    app: CleanerItem
) {
    if (!iconBytesMap.containsKey(app.path)) {
        try {
            val bytes = loadMacAppIcon(app.path)
            // A null result or an exception stores nothing, so the next call for that path tries
            // again.
            if (bytes != null) {
                iconBytesMap[app.path] = bytes
            }
        } catch (e: Exception) {
            // Fallback to no icon
        }
    }
}
