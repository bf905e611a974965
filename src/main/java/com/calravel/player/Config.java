/*
 * Holds the tuning values used by live stream playback: delays and thresholds in milliseconds,
 * byte sizes, a retry limit and a factory for ExoPlayer LoadControl instances. Instances are only
 * created through Builder. Builder starts from the static defaults and lets setters override them,
 * and build() copies every field into final fields.
 */
package com.calravel.player;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.LoadControl;

import com.calravel.commons.lang.LangUtils;

import java.util.function.Supplier;

public class Config {
    /**
     * Defaults for the Builder. Time values are in milliseconds, and sizes are in bytes as
     * returned by LangUtils.units.KB.
     */
    public static final long MIN_DISTANCE_TO_LIVE = 2000;
    public static final int PACKET_SIZE = LangUtils.units.KB(8);
    public static final int READ_BUFFER_SIZE = LangUtils.units.KB(2);
    public static final long TIME_TO_WAIT_BEFORE_CONNECTION_RETRY = 4 * 1000;
    /**
     * A connection that stays up longer than this before failing resets the retry counter in
     * LiveStreamReader.
     */
    public static final long TIME_OF_READING_STREAM_TO_COUNT_IT_SUCCESS = 15 * 1000;
    /**
     * Number of retries allowed on one URL before LiveStreamReader moves on to the next URL.
     */
    public static final int MAX_RETRY_ATTEMPTS_COUNT = 5;

    public final long timeThresholdOfSuccessIndication;
    public final long timeToWaitBeforeConnectionRetry;
    public final long minDistanceToLive;
    public final int packetSize;
    public final int readBufferSize;
    public final int maxRetryAttemptsCount;
    /**
     * Each get() on the default supplier builds a new DefaultLoadControl, so every caller receives
     * its own instance.
     */
    public final Supplier<LoadControl> exoPlayerLoadControl;

    private Config(Builder builder) {
        timeThresholdOfSuccessIndication = builder.timeThresholdOfSuccessIndication;
        timeToWaitBeforeConnectionRetry = builder.timeToWaitBeforeConnectionRetry;
        minDistanceToLive = builder.minDistanceToLive;
        packetSize = builder.packetSize;
        readBufferSize = builder.readBufferSize;
        maxRetryAttemptsCount = builder.maxRetryAttemptsCount;
        exoPlayerLoadControl = builder.exoPlayerLoadControl;
    }

    public static class Builder {
        /**
         * This field is package-private and has no setter, so only code in this package can
         * replace the LoadControl factory.
         */
        Supplier<LoadControl> exoPlayerLoadControl = Builder::defaultExoLoadControl;

        long timeThresholdOfSuccessIndication = TIME_OF_READING_STREAM_TO_COUNT_IT_SUCCESS;
        long timeToWaitBeforeConnectionRetry = TIME_TO_WAIT_BEFORE_CONNECTION_RETRY;
        long minDistanceToLive = MIN_DISTANCE_TO_LIVE;
        int packetSize = PACKET_SIZE;
        int readBufferSize = READ_BUFFER_SIZE;
        int maxRetryAttemptsCount = MAX_RETRY_ATTEMPTS_COUNT;

        public void setTimeThresholdOfSuccessIndication(int timeThresholdOfSuccessIndication) {
            this.timeThresholdOfSuccessIndication = timeThresholdOfSuccessIndication;
        }

        public void setTimeToWaitBeforeConnectionRetry(int timeToWaitBeforeConnectionRetry) {
            this.timeToWaitBeforeConnectionRetry = timeToWaitBeforeConnectionRetry;
        }

        public void setMinDistanceToLive(long minDistanceToLive) {
            this.minDistanceToLive = minDistanceToLive;
        }

        public void setPacketSize(int packetSize) {
            this.packetSize = packetSize;
        }

        public void setReadBufferSize(int readBufferSize) {
            this.readBufferSize = readBufferSize;
        }

        public void setMaxRetryAttemptsCount(int maxRetryAttemptsCount) {
            this.maxRetryAttemptsCount = maxRetryAttemptsCount;
        }

        public Config build() {
            return new Config(this);
        }

        /**
         * Min and max buffer are both 50 s, and playback may start with 0 ms buffered. After a
         * rebuffer, 2 s must be buffered before playback resumes.
         */
        public static DefaultLoadControl defaultExoLoadControl() {
            return new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(50_000, 50_000, 0, 2_000)
                    .build();
        }
    }
}
