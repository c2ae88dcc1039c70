/*
 * Validates the trimmed license text through LicenseManager and reports only through the caller's
 * Compose states: loading is cleared first, then either activation or an error message is set.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.runtime.MutableState
import com.sytenia.app.evsadex.LicenseManager
import com.sytenia.app.evsadex.playAudioFeedback

internal suspend fun validateLicenseInput(licenseInput: MutableState<String>, isLoading: MutableState<Boolean>, isActivatedSuccess: MutableState<Boolean>, errorMessage: MutableState<String>) {
    val result = LicenseManager.validateLicense(licenseInput.value.trim())
    isLoading.value = false
    if (result.isValid) {
        LicenseManager.saveLicenseKey(licenseInput.value.trim())
        // Audio errors are swallowed so activation still completes.
        try { playAudioFeedback("success") } catch (e: Exception) { /* ignore */ }
        isActivatedSuccess.value = true
    } else {
        errorMessage.value = result.message
    }
}
