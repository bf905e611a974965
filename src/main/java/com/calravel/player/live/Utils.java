/*
 * Sizes the live ring buffer as packetSize times 1024, so 8192-byte packets give 8,388,608 bytes.
 */
package com.calravel.player.live;

final class Utils {
    /**
     * Packets the ring buffer holds: 1024 packets of 8 KB keep about 8 minutes of a 128 kbps
     * stream.
     */
    private static final int RING_BUFFER_PACKETS = 1024;

    private Utils() {
    }

    static int calcRingBufferSize(int packetSize) {
        return packetSize * RING_BUFFER_PACKETS;
    }
}
