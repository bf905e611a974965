/*
 * onBytesTransferred counts each transferred chunk and learns a byte rate, and the timeline length
 * and seek offsets are computed from those two values. The first rate set, whether by measurement
 * or by setBitrate, stays until reset. onDurationFound reports the timeline at that moment.
 */
package com.calravel.player.live;

import android.os.SystemClock;

/**
 * Turns the bytes held by the ring buffer into milliseconds. The byte rate comes from the stream's
 * bitrate once the player knows it, or else from the arrival rate measured after the first
 * packet; until then times are -1 and offsets 0.
 */
public class TimelineCalculator {
    private static final long MEASURE_TIME_MS = 10_000;

    public interface OnDurationFoundListener {
        void onDurationFound(long duration);
    }

    private final int bufferSize;
    private final int packetSize;
    private final OnDurationFoundListener listener;
    private long totalBytes;
    private long measureStartTime;
    private long measuredBytes;
    private volatile double bytesPerMs;

    public TimelineCalculator(int bufferSize, int packetSize, OnDurationFoundListener listener) {
        this.bufferSize = bufferSize;
        this.packetSize = packetSize;
        this.listener = listener;
    }

    public void onBytesTransferred(int count) {
        // A count of 0 or less changes nothing.
        if (count <= 0) return;
        // Bytes are counted even after the rate is known, since the timeline grows until the ring
        // buffer is full.
        totalBytes += count;
        if (bytesPerMs > 0) return;
        long now = SystemClock.elapsedRealtime();
        // The first packet often comes in a burst faster than real time, so it is not measured.
        if (measureStartTime == 0) {
            // The chunk that completes the first packet starts the clock, but it is not added to
            // measuredBytes.
            if (totalBytes >= packetSize) measureStartTime = now;
            return;
        }
        measuredBytes += count;
        if (now - measureStartTime >= MEASURE_TIME_MS) {
            // For example, 160,000 bytes over 10,000 ms gives 16 bytes per ms.
            setBytesPerMs(measuredBytes / (double) (now - measureStartTime));
        }
    }

    /**
     * Bits per second of the stream; a value not above 0 is unknown and ignored.
     */
    public void setBitrate(int bitrate) {
        if (bitrate > 0 && bytesPerMs == 0) {
            // Converts bits per second to bytes per ms, for example 128,000 bps / 8000 = 16.
            setBytesPerMs(bitrate / 8000.0);
        }
    }

    private void setBytesPerMs(double rate) {
        bytesPerMs = rate;
        listener.onDurationFound(getTimelineTime());
    }

    /**
     * @return the time the ring buffer holds in millis, -1 while the byte rate is unknown
     */
    public long getTimelineTime() {
        // At 16 bytes per ms, a full 8,388,608-byte buffer gives 524,288 ms. Before the buffer
        // fills, totalBytes is used instead.
        return bytesPerMs > 0 ? (long) (Math.min(totalBytes, bufferSize) / bytesPerMs) : -1L;
    }

    public long getApproximatedBufferTime() {
        return getTimelineTime();
    }

    /**
     * @return the bytes that make shiftMs, at most what the ring buffer holds
     */
    public int calcOffsetForShift(long shiftMs) {
        if (bytesPerMs <= 0) return 0;
        // For example, a 30,000 ms shift at 16 bytes per ms gives 480,000 bytes, or fewer if the
        // buffer holds fewer.
        return (int) Math.min((long) (shiftMs * bytesPerMs), Math.min(totalBytes, bufferSize));
    }

    public void reset() {
        totalBytes = 0;
        measureStartTime = 0;
        measuredBytes = 0;
        bytesPerMs = 0;
    }
}
