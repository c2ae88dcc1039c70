package com.sytenia.app.evsadex

/**
 * Result of a license key validation.
 *
 * @param isValid  True if the key is valid.
 * @param message  Human-readable explanation.
 */
data class LicenseValidationResult(
    val isValid: Boolean,
    val message: String
)
