/*
 * Stores a license key and its last-validated time in SecureStorage and checks them against a
 * license server over HTTP with JSON bodies. checkLicenseStatus reads the saved key and, once more
 * than a day has passed since the stored time, calls validateLicense. Any invalid result,
 * including a connection failure, clears both stored values, while a valid one refreshes the time.
 * saveLicenseKey stamps the current time, so a freshly saved key is not re-checked for a day.
 * validateLicense and removeDevice turn exceptions into a failure result instead of throwing.
 */
package com.sytenia.app.evsadex

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object LicenseManager {
    private const val KEY_LICENSE = "cleanorbit_pro_license"
    private const val KEY_LAST_VALIDATED = "cleanorbit_pro_last_validated"
    private const val VALIDATION_INTERVAL_MS = 86400000L // 24 hours

    /**
     * The license server's base address; the system property points it elsewhere (a local server).
     */
    val serverUrl: String get() = System.getProperty("evsadex.licenseServer", "https://backend-api.example")

    /**
     * Unknown response fields are ignored, so extra fields sent by the server do not make body()
     * fail.
     */
    private val httpClient = HttpClient {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                prettyPrint = true
                isLenient = true
            })
        }
    }

    fun getSavedLicenseKey(): String? = SecureStorage.getString(KEY_LICENSE)

    fun saveLicenseKey(key: String) {
        SecureStorage.putString(KEY_LICENSE, key)
        SecureStorage.putLong(KEY_LAST_VALIDATED, currentTimeMillis())
    }

    fun clearLicenseKey() {
        SecureStorage.remove(KEY_LICENSE)
        SecureStorage.remove(KEY_LAST_VALIDATED)
    }

    /**
     * Checks the saved license status.
     * Re-validates against the backend if 24h have passed since the last validation.
     */
    suspend fun checkLicenseStatus(): Boolean {
        val key = getSavedLicenseKey() ?: return false
        val lastValidated = SecureStorage.getLong(KEY_LAST_VALIDATED)
        val now = currentTimeMillis()

        // The comparison is strictly greater: with the time saved at 0, now = 86,400,000 skips the
        // check and 86,400,001 triggers it.
        if (now - lastValidated > VALIDATION_INTERVAL_MS) {
            val result = validateLicense(key)
            if (!result.isValid) {
                clearLicenseKey()
                return false
            }
            // The stamp uses the now read before the network call, not the time the call finished.
            SecureStorage.putLong(KEY_LAST_VALIDATED, now)
        }
        return true
    }

    /**
     * Validates the license key for this device against the backend.
     */
    suspend fun validateLicense(key: String): LicenseValidationResult {
        return try {
            val response = httpClient.post("$serverUrl/api/license/validate") {
                contentType(ContentType.Application.Json)
                // The key is sent together with this machine's id and device name.
                setBody(ValidateRequest(key, getMachineId(), getDeviceName()))
            }

            if (response.status.isSuccess()) {
                val data = response.body<ValidateResponse>()
                LicenseValidationResult(
                    isValid = data.valid,
                    message = data.message.ifEmpty { "Device activated successfully!" }
                )
            } else {
                // Non-success responses carry the rejection reason in the error field
                val errorData = response.body<ValidateResponse>()
                LicenseValidationResult(
                    isValid = false,
                    message = errorData.error.ifEmpty { "Invalid license key." }
                )
            }
        } catch (e: Exception) {
            // Failures to connect or to decode a response body end up here and are reported as
            // invalid, with the exception's message.
            LicenseValidationResult(false, "Connection failed: ${e.message}")
        }
    }

    /**
     * Removes a device from the license on the backend; defaults to this machine.
     */
    suspend fun removeDevice(key: String, targetMachineId: String? = null): Boolean {
        return try {
            val response = httpClient.post("$serverUrl/api/license/remove-device") {
                contentType(ContentType.Application.Json)
                setBody(RemoveDeviceRequest(key, targetMachineId ?: getMachineId()))
            }
            // Only the status decides the result; the response body is never read.
            response.status.isSuccess()
        } catch (e: Exception) {
            false
        }
    }
}
