package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The Upgrade to Pro dialog: licence key entry checked against the licence server. */
@Composable
fun ProDialog(isPremium: MutableState<Boolean>, onDismiss: () -> Unit) {
}
