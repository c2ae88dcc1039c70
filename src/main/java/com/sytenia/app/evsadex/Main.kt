/*
 * Runs one of three modes chosen by the first argument. With "--scan" it collects a headless scan
 * and prints its progress, then category totals once the scan is complete. With "--test-trash" it
 * cleans a fresh temporary file and checks that it is gone. Otherwise it sets the Dock icon on
 * macOS and opens the Compose window.
 */
package com.sytenia.app.evsadex

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import java.awt.Dimension
import java.awt.Taskbar
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) {
    if (args.firstOrNull() == "--scan") {
        runBlocking {
            // Starting at -1 makes the first emission print, because no non-negative elapsed
            // second equals -1.
            var printedSecond = -1L

            observeMacScan(args.getOrNull(1)).collect { scan ->
                val second = scan.elapsedMillis / 1000
                // Integer division groups emissions by second, so 2100 ms and 2900 ms both give 2
                // and only the first prints, unless the scan is complete.
                if (second != printedSecond || scan.complete) {
                    println(
                        "scan elapsed=${second}s " +
                            "entries=${scan.visited} " +
                            "bytes=${scan.root?.sizeBytes} " +
                            "total=${scan.totalBytes} " +
                            "free=${scan.freeBytes} " +
                            "skipped=${scan.issueCount} " +
                            "complete=${scan.complete}",
                    )
                    printedSecond = second
                }

                // Category totals print only for a complete scan.
                if (scan.complete) {
                    scan.categories.forEach { category ->
                        println("${category.title}: ${category.itemCount} items, ${formatBytes(category.sizeBytes)}")
                    }
                }
            }
        }
        return
    }

    if (args.firstOrNull() == "--test-trash") {
        runBlocking {
            val fixture = Files.createTempFile("dissectmac-trash-test-", ".txt")
            Files.writeString(fixture, "DissectMac disposable Trash integration test")

            val result = cleanMacItems(listOf(fixture.toString()))
            // Throws IllegalStateException with the result's text unless exactly one item was
            // deleted and the file no longer exists.
            check(result.deletedCount == 1 && !Files.exists(fixture)) {
                result.toString()
            }

            println("PASS: disposable test file moved to macOS Trash (${result.deletedBytes} bytes).")
        }
        // Returning here keeps the test mode from opening the window.
        return
    }

    // Set the macOS Dock icon
    try {
        val os = System.getProperty("os.name").lowercase()
        if (os.contains("mac")) {
            val taskbar = Taskbar.getTaskbar()
            // A missing resource leaves the Dock icon unchanged.
            val resource = Thread.currentThread().contextClassLoader.getResource("cleanorbit_logo.png")
            if (resource != null) {
                taskbar.iconImage = ImageIO.read(resource)
            }
        }
    } catch (_: Exception) { /* ignore — Taskbar not supported */ }

    application {
        val appIcon = getAppIconPainter()
        Window(
            onCloseRequest = ::exitApplication,
            title = "CleanOrbit",
            icon = appIcon,
            state = WindowState(
                width = 1400.dp,
                height = 860.dp,
            ),
        ) {
            window.minimumSize = Dimension(1000, 680)
            // A path is passed only after "--folder", and it is null when no second argument
            // follows.
            App(initialFolderPath = if (args.firstOrNull() == "--folder") args.getOrNull(1) else null)
        }
    }
}
