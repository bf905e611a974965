/*
 * Derives the player's position and buffered duration, in milliseconds, from TimelineCalculator's
 * timeline time. While playing, position is duration minus distanceToLive. In pause mode a
 * captured position is returned, and once the ring buffer is full it shrinks by the real time
 * passed between queries. liveEdgeSafeGap is set when the first duration estimate arrives and is
 * the lower bound for distanceToLive. LiveStreamReader writes bufferingStartTime directly.
 */
package com.calravel.player.live;

import android.os.SystemClock;

import com.calravel.commons.lang.MathUtils;
import com.calravel.player.Config;

public class PositionCalculator {
    private static final String TAG = "PositionCalculator";
    private static final long PAUSE_POSITION_INITIAL = 0;
    private static final long DISTANCE_TO_LIVE_INITIAL = 0;
    private static final long PAUSE_UPDATE_TIME_INITIAL = 0;
    private static final long LIVE_EDGE_SAFE_GAP_INITIAL = 0;
    private final Config config;
    private final RingBuffer ringBuffer;
    private final TimelineCalculator timelineCalculator;
    private long playerStartTime;
    private boolean pauseMode = false;
    private long pauseUpdateTime = PAUSE_UPDATE_TIME_INITIAL;
    private long pausePosition = PAUSE_POSITION_INITIAL;
    private long distanceToLive = DISTANCE_TO_LIVE_INITIAL;
    long bufferingStartTime;
    long liveEdgeSafeGap = LIVE_EDGE_SAFE_GAP_INITIAL;

    public PositionCalculator(Config config, RingBuffer ringBuffer, TimelineCalculator timelineCalculator) {
        this.config = config;
        this.ringBuffer = ringBuffer;
        this.timelineCalculator = timelineCalculator;
    }

    public long getDuration() {
        return getTimelineTimeDuration();
    }

    public long getPosition() {
        return pauseMode ? pausePosition() : actualPosition();
    }

    /**
     * @return буфер в милесекундах. Может быть 0, если неизвестен или не достаточно статистики.
     */
    public long getApproximatedBufferSizeMs() {
        var time = timelineCalculator.getApproximatedBufferTime();
        // -1 means the timeline has no estimate yet.
        if (time == -1L) {
            return 0;
        }
        return time - liveEdgeSafeGap;
    }

    public long getDistanceToLive() {
        return distanceToLive;
    }

    public int getBufferPercentage() {
        if (bufferingStartTime == 0) {
            return 0;
        }
        // Compares the time since buffering started against minDistanceToLive plus 200 ms, which
        // is 2200 ms with defaults. Returns 0 until listen() sets the start time.
        return MathUtils.percentage(SystemClock.elapsedRealtime() - bufferingStartTime, config.minDistanceToLive + 200);
    }

    public long getBufferDuration() {
        var duration = getDuration();
        return duration == -1L ? 0 : duration - liveEdgeSafeGap;
    }

    /**
     * @return distance to live in millis
     */
    public long updateDistanceToLive(long currentPosition) {
        // The distance is never closer to live than the safe gap. Example: duration 30000,
        // position 29000 and gap 3000 give max(1000, 3000) = 3000.
        return distanceToLive = Math.max(getDuration() - currentPosition, liveEdgeSafeGap);
    }

    public void doInitialSetupWhenWeEstimateBufferDuration() {
        long duration = getTimelineTimeDuration();
        long elapsed = SystemClock.elapsedRealtime() - playerStartTime;
        // The gap is the buffered time not yet used up by the time passed since onPlayerStart(),
        // with minDistanceToLive as the minimum. Example: duration 10000 with 6000 elapsed gives
        // 4000, while 9000 elapsed gives 1000, raised to 2000 with defaults. If playerStartTime is
        // still 0, elapsed is the whole uptime and the minimum applies.
        liveEdgeSafeGap = Math.max(duration - elapsed, config.minDistanceToLive);
        distanceToLive = liveEdgeSafeGap;
    }

    public void onPlayerStart() {
        playerStartTime = SystemClock.elapsedRealtime();
    }

    public void reset() {
        pauseMode = false;
        pauseUpdateTime = PAUSE_UPDATE_TIME_INITIAL;
        pausePosition = PAUSE_POSITION_INITIAL;
        distanceToLive = DISTANCE_TO_LIVE_INITIAL;
        liveEdgeSafeGap = LIVE_EDGE_SAFE_GAP_INITIAL;
        playerStartTime = 0;
    }

    public void enterPauseMode() {
        pauseMode = true;
        pauseUpdateTime = PAUSE_UPDATE_TIME_INITIAL;
        // Captured once; later pause queries can only decrease it.
        pausePosition = actualPosition();
    }

    public void exitPauseMode() {
        pauseMode = false;
    }

    private long actualPosition() {
        return getDuration() - distanceToLive;
    }

    private long pausePosition() {
        // Before the ring buffer fills, the paused position stays fixed.
        if (isBufferFilled()) {
            return decreasePausePosition();
        } else {
            return pausePosition;
        }
    }

    private boolean isBufferFilled() {
        return ringBuffer.isFull();
    }

    private long getTimelineTimeDuration() {
        return timelineCalculator.getTimelineTime();
    }

    private long decreasePausePosition() {
        if (pausePosition > 0) {
            long dt = elapsedInPauseTime();
            // Subtracts the real time since the previous query, clamped at 0. Example: 5000 with
            // queries 1500 ms apart becomes 3500.
            pausePosition = (dt <= pausePosition) ? (pausePosition - dt) : 0;
        }
        return pausePosition > 0 ? pausePosition : 0;
    }

    private long elapsedInPauseTime() {
        long elapsedTime = 0;
        long now = SystemClock.elapsedRealtime();

        // The first query after entering pause only records the time and subtracts nothing.
        if (pauseUpdateTime != PAUSE_UPDATE_TIME_INITIAL) {
            elapsedTime = (now - pauseUpdateTime);
        }
        pauseUpdateTime = now;

        return elapsedTime;
    }
}
