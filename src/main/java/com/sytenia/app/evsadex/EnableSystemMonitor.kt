/*
 * Shows the system monitor by setting the shared visibility state to true.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState

fun enableSystemMonitor(showSystemMonitor: MutableState<Boolean>) { showSystemMonitor.value = true }
