/*
 * Copies a video behind a content URI into the external cache as an mp4 on a new thread, reporting
 * start, percent progress, success with size and path, or failure to the listener. Every callback
 * passes index 0 and runs on that worker thread, not the main thread.
 */
package com.calravel.pma.feature.messagerecording.view

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import java.io.File
import kotlin.concurrent.thread

/**
 * Prepares a picked or captured video for sending: it is copied into the app's cache as
 * [outputName].mp4 on a worker thread, reporting through [listener]. No video compressor is
 * available, so the copy keeps the original size.
 */
fun processVideo(
    applicationContext: Context,
    uri: Uri,
    outputName: String,
    listener: CompressionListener
) {
    thread(name = "processVideo") {
        listener.onStart(0)
        try {
            // An existing file of the same name is overwritten, since outputStream truncates it.
            val target = File(applicationContext.externalCacheDir, "$outputName.mp4")
            val input = applicationContext.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Can't open $uri")
            // The size comes from the asset descriptor; -1 when unknown, and then no progress is
            // reported.
            val total = applicationContext.contentResolver
                .openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
            input.use { source ->
                target.outputStream().use { sink ->
                    val buffer = ByteArray(64 * 1024)
                    // Running byte count, kept as a Long so files over 2 GB don't overflow.
                    var copied = 0L
                    while (true) {
                        val read = source.read(buffer)
                        if (read < 0) break
                        sink.write(buffer, 0, read)
                        copied += read
                        // Percent as a float: 32768 of 131072 bytes copied gives 25.0.
                        if (total > 0) listener.onProgress(0, copied * 100f / total)
                    }
                }
            }
            // The size is read back from the written file.
            listener.onSuccess(0, target.length(), target.path)
        } catch (e: Exception) {
            // Any failure, a missing stream included, ends in onFailure with the exception's
            // message, or its text when it has no message.
            listener.onFailure(0, e.message ?: e.toString())
        }
    }
}
