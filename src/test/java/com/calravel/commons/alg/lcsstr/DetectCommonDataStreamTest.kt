package com.calravel.commons.alg.lcsstr

import java.io.ByteArrayInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Test

/** A reconnected live stream read past what the ring buffer already holds, as LiveStreamReader does. */
class DetectCommonDataStreamTest {

    private val buffered = ByteArray(100) { it.toByte() }

    private fun readAll(stream: ByteArray): ByteArray =
        DetectCommonDataStream(ByteArrayInputStream(stream), buffered, 8).readBytes()

    @Test
    fun repeatedDataIsSkippedAndOtherDataKept() {
        val fresh = ByteArray(10) { (200 + it).toByte() }
        // the server resends the buffer's last 20 bytes before the new data
        assertArrayEquals(fresh, readAll(buffered.copyOfRange(80, 100) + fresh))
        // new data that shares only two bytes with the buffer is all new
        val other = byteArrayOf(50, 51, 99, 98, 97, 96, 95, 94, 93, 92)
        assertArrayEquals(other, readAll(other))
    }
}
