/*
 * Zeroes each regular file's contents in place and deletes it, then deletes each directory after
 * its entries have been visited, so a walk with this visitor removes the whole tree.
 */
package com.sytenia.app.evsadex

import java.io.IOException
import java.io.RandomAccessFile
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.CancellationException

class FileShredVisitor : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        // Clears and checks the interrupt flag per file, so cancellation stops the walk between
        // files.
        if (Thread.interrupted()) throw CancellationException()
        if (attrs.isRegularFile) {
            try {
                RandomAccessFile(file.toFile(), "rw").use { raf ->
                    val length = raf.length()
                    val buffer = ByteArray(8192)
                    var written = 0L
                    while (written < length) {
                        // Chunks of at most 8192 zero bytes: a 20000-byte file gets 8192, 8192,
                        // then 3616.
                        val toWrite = minOf(buffer.size.toLong(), length - written).toInt()
                        raf.write(buffer, 0, toWrite)
                        written += toWrite
                    }
                }
            } catch (e: Exception) {
                // Overwriting is best effort; the file is deleted either way
            }
        }
        Files.delete(file)
        return FileVisitResult.CONTINUE
    }
    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
        // Its entries were deleted first, so the directory is normally empty here.
        Files.delete(dir)
        return FileVisitResult.CONTINUE
    }
}
