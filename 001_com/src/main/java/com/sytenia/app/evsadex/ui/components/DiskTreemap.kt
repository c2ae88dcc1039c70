package com.sytenia.app.evsadex.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.sytenia.app.evsadex.CleanerItem

/** Treemap of the active folder's children. */
@Composable
fun DiskTreemap(
    root: CleanerItem?,
    onNavigate: (CleanerItem) -> Unit,
    onReveal: (CleanerItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    Text(root?.name ?: "", modifier = modifier)
}
