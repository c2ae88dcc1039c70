/*
 * Hides the system monitor by setting the shared visibility state to false.
 */
package com.sytenia.app.evsadex

import androidx.compose.runtime.MutableState

fun disableSystemMonitor(showSystemMonitor: MutableState<Boolean>) { showSystemMonitor.value = false }
