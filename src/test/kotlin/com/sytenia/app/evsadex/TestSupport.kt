/*
 * Shared test helpers: a home folder taken from user.home, freshly emptied folders, files of exact
 * byte sizes, and a license server started once per JVM. Its URL is published through a system
 * property for the app to read.
 */
package com.sytenia.app.evsadex

import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** The tests' own home folder (Surefire points user.home and HOME at it). */
val testHome: Path get() = Path.of(System.getProperty("user.home")).also { Files.createDirectories(it) }

/** A fresh, empty folder under the test home, so its contents may go to the Trash. */
fun freshDir(name: String): Path {
    val dir = testHome.resolve(name)
    // Leftovers from an earlier run are deleted, so every caller starts with an empty folder.
    if (Files.exists(dir)) dir.toFile().deleteRecursively()
    return Files.createDirectories(dir)
}

/** Writes a file of the given size, creating its parent folders. */
fun Path.file(relative: String, size: Int): Path {
    val file = resolve(relative)
    Files.createDirectories(file.parent)
    // Writes exactly size bytes, cycling through the values 0 to 250.
    Files.write(file, ByteArray(size) { (it % 251).toByte() })
    return file
}

/** The license stand-in on a free loopback port, with LicenseManager pointed at it; started once. */
val licenseServerUrl: String by lazy {
    // Binding port 0 and closing the socket yields a free port for the server process to take.
    val port = ServerSocket(0).use { it.localPort }
    val process = ProcessBuilder("python3", "stubs/license-server.py", port.toString()).redirectErrorStream(true).start()
    Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    // Polls with a connection every 100 ms. check throws IllegalStateException once 10 s pass
    // without the server accepting.
    while (runCatching { java.net.Socket("127.0.0.1", port).close() }.isFailure) {
        check(System.nanoTime() < deadline) { "license stand-in did not start" }
        Thread.sleep(100)
    }
    "http://127.0.0.1:$port".also { System.setProperty("evsadex.licenseServer", it) }
}
