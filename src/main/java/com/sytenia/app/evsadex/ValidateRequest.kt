package com.sytenia.app.evsadex

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized field names, so renaming them changes the encoded format.
 */
@Serializable
data class ValidateRequest(
    val licenseKey: String,
    val machineId: String,
    val deviceName: String
)
