/*
 * Serializable validation result in which any missing field decodes to false or an empty string.
 */
package com.sytenia.app.evsadex

import kotlinx.serialization.Serializable

@Serializable
data class ValidateResponse(val valid: Boolean = false, val message: String = "", val error: String = "")
