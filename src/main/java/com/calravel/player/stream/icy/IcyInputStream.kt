/*
 * Filters ICY metadata out of an audio stream: each read is capped at the audio bytes left before
 * the next block, and when none are left the next read first consumes the block and resets the
 * count.
 */
package com.calravel.player.stream.icy

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Strips the ICY metadata blocks out of a stream: after each metaInt bytes of audio comes one
 * length byte (times 16) and that many bytes of metadata, which go to the listener when not empty.
 */
class IcyInputStream(stream: InputStream, private val metaInt: Int, private val listener: OnMetadataListener?) :
    FilterInputStream(stream) {

    fun interface OnMetadataListener {
        fun onMetadata(metadata: ByteArray)
    }

    /**
     * With metaInt 16000, a read asking for 20000 bytes gets at most 16000, and the next read then
     * starts with the metadata block.
     */
    private var remaining = metaInt

    override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xff
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (remaining == 0) {
            readMetadata()
            remaining = metaInt
        }
        val count = super.read(b, off, minOf(len, remaining))
        if (count > 0) remaining -= count
        return count
    }

    private fun readMetadata() {
        val size = `in`.read()
        // End of stream at the length byte means no metadata, and the read that follows reaches
        // the end too.
        if (size < 0) return
        val metadata = readFully(size * 16)
        if (size > 0 && listener != null) listener.onMetadata(metadata)
    }

    private fun readFully(size: Int): ByteArray {
        val buffer = ByteArray(size)
        var done = 0
        while (done < size) {
            val count = `in`.read(buffer, done, size - done)
            if (count == -1) throw IOException("Stream ended inside ICY metadata")
            done += count
        }
        return buffer
    }
}
