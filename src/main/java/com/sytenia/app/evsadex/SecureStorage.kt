package com.sytenia.app.evsadex

import java.util.prefs.Preferences

/**
 * Small key-value store kept across runs in the user's Java preferences.
 */
object SecureStorage {
    private val prefs: Preferences = Preferences.userRoot().node("com/sytenia/app/evsadex")

    fun getString(key: String): String? = prefs.get(key, null)

    fun putString(key: String, value: String) {
        prefs.put(key, value)
        prefs.flush()
    }

    // A missing key reads as 0, so a key saved without a timestamp counts as long overdue.
    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) {
        prefs.putLong(key, value)
        prefs.flush()
    }

    fun remove(key: String) {
        prefs.remove(key)
        prefs.flush()
    }
}
