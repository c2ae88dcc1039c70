/*
 * Reads host identity by running macOS command-line tools and parsing their output, falling back
 * to a fixed placeholder when output is missing or any exception is thrown.
 */
package com.sytenia.app.evsadex

import java.io.BufferedReader
import java.io.InputStreamReader

fun getMachineId(): String {
    return try {
        val p = Runtime.getRuntime().exec(arrayOf("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"))
        val reader = BufferedReader(InputStreamReader(p.inputStream))
        val output = reader.readText()
        val uuidLine = output.lines().find { it.contains("IOPlatformUUID") }
        if (uuidLine != null) {
            // Takes the text between the first = " and the next quote, so = "ABC-123" yields
            // ABC-123.
            uuidLine.substringAfter("= \"").substringBefore("\"")
        } else {
            "UNKNOWN-MAC-ID"
        }
    } catch (e: Exception) {
        "UNKNOWN-MAC-ID"
    }
}

fun getDeviceName(): String {
    return try {
        val p = Runtime.getRuntime().exec(arrayOf("scutil", "--get", "ComputerName"))
        val name = BufferedReader(InputStreamReader(p.inputStream)).readText().trim()
        // Blank output also falls back.
        if (name.isNotEmpty()) name else "Mac Device"
    } catch (e: Exception) {
        "Mac Device"
    }
}

fun currentTimeMillis(): Long = System.currentTimeMillis()
