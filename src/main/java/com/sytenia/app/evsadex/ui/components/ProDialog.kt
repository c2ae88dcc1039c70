/*
 * Shows the license activation dialog and keeps its state for as long as the dialog is composed.
 * The typed key, the loading flag, the success flag and the error text are passed to
 * validateLicenseInput, which runs in the dialog's coroutine scope. When that call ends in
 * success, the caller's isPremium is set and the dialog switches to a thank-you view with a single
 * button. A second button opens the license server's address through macAction, and any exception
 * it throws is shown as the error text.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.sytenia.app.evsadex.LicenseManager
import com.sytenia.app.evsadex.macAction
import com.sytenia.app.evsadex.ui.theme.ErrorRed
import com.sytenia.app.evsadex.ui.theme.accentAmber
import com.sytenia.app.evsadex.ui.theme.accentBlue
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

/** The Upgrade to Pro dialog: license key entry checked against the license server. */
@Composable
fun ProDialog(isPremium: MutableState<Boolean>, onDismiss: () -> Unit) {
    // All four states are remembered here, so closing and reopening the dialog starts again with
    // an empty key and no error.
    val licenseInput = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val isActivatedSuccess = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Holds the field placeholder, the license button's content, the start button's content and
    // the empty dismiss slot.
    val lambdas = ComposableSingletonsUpgradeToProDialog
    val amber = ButtonDefaults.buttonColors(containerColor = accentAmber, contentColor = Color.Black)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isActivatedSuccess.value) "CleanOrbit PRO is active" else "Upgrade to CleanOrbit PRO") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (isActivatedSuccess.value) {
                    Text("Thank you! Every PRO feature is now unlocked on this Mac.", color = textPrimary, fontSize = 12.sp)
                } else {
                    // The field is marked as an error whenever there is error text; pressing
                    // Activate clears that text.
                    OutlinedTextField(
                        value = licenseInput.value,
                        onValueChange = { licenseInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = lambdas.licenseKeyPlaceholder,
                        isError = errorMessage.value.isNotEmpty(),
                        singleLine = true,
                    )
                    if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = ErrorRed, fontSize = 11.sp)
                    Button(
                        onClick = {
                            scope.launch {
                                // A failed open shows the exception's message, or its full text
                                // when the message is null.
                                try { macAction("open", LicenseManager.serverUrl) } catch (e: Exception) { errorMessage.value = e.message ?: e.toString() }
                            }
                        },
                        colors = amber,
                        content = lambdas.licenseKeyButtonContent,
                    )
                }
            }
        },
        confirmButton = {
            if (isActivatedSuccess.value) {
                Button(onClick = onDismiss, colors = amber, content = lambdas.startUsingProButtonContent)
            } else {
                // Loading is set and the old error cleared before the coroutine starts, so the
                // button is disabled and shows Activating... at once, and a second request cannot
                // begin while one is running.
                Button(
                    onClick = {
                        isLoading.value = true
                        errorMessage.value = ""
                        scope.launch {
                            validateLicenseInput(licenseInput, isLoading, isActivatedSuccess, errorMessage)
                            // This is checked only after validateLicenseInput returns, so premium
                            // is granted only on success.
                            if (isActivatedSuccess.value) isPremium.value = true
                        }
                    },
                    enabled = !isLoading.value,
                    colors = ButtonDefaults.buttonColors(containerColor = accentBlue),
                ) { Text(if (isLoading.value) "Activating..." else "Activate") }
            }
        },
        // After activation only the start button remains.
        dismissButton = if (isActivatedSuccess.value) lambdas.emptyContent else {
            { TextButton(onClick = onDismiss) { Text("Not now", color = textSecondary) } }
        },
    )
}
