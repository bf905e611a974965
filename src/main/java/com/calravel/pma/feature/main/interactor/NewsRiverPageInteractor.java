/*
 * Reads timing from a list of SegmentShortInfo. One method builds a timer that fires when the next
 * listed segment starts, and the other finds the index of the segment running now. Each method
 * reads the clock once per call.
 */
package com.calravel.pma.feature.main.interactor;

import com.annimon.stream.IntPair;
import com.annimon.stream.Objects;
import com.annimon.stream.OptionalInt;
import com.annimon.stream.Stream;
import com.calravel.common.ktx.java.time.ClosedTimeInterval;
import com.calravel.pma.common.rbm.data.SegmentShortInfo;

import io.reactivex.rxjava3.core.Maybe;

import java.time.Duration;
import java.time.ZonedDateTime;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewsRiverPageInteractor {
    /**
     * Takes the first segment in list order whose start is non-null and later than now, which is
     * not necessarily the earliest start. For a start 90.6 seconds ahead, getSeconds gives 90 and
     * the timer fires after 90 seconds. With no such segment, the Maybe completes without
     * emitting.
     */
    public static Maybe<?> scheduleNextReload(List<SegmentShortInfo> shortInfos) {
        final ZonedDateTime now = ZonedDateTime.now();
        return Stream.of(shortInfos)
                .map(SegmentShortInfo::getStartDate)
                .filter(Objects::nonNull)
                .filter(now::isBefore)
                .findFirst()
                .mapToLong(start -> Duration.between(now, start).getSeconds())
                .mapToObj(seconds -> Maybe.timer(seconds, TimeUnit.SECONDS))
                .orElse(Maybe.empty());
    }

    /**
     * Returns the first matching position and ignores later matches; no match gives an empty
     * OptionalInt.
     */
    public static OptionalInt indexOfCurrent(List<SegmentShortInfo> shortInfos) {
        final ZonedDateTime now = ZonedDateTime.now();
        return Stream.of(shortInfos)
                .findIndexed((index, info) -> isEnabledForTime(info, now))
                .mapToInt(IntPair::getFirst);
    }

    private static boolean isEnabledForTime(SegmentShortInfo info, ZonedDateTime now) {
        ZonedDateTime start = info.getStartDate();
        ZonedDateTime end = info.getEndDate();
        return new ClosedTimeInterval(start, end).relationOf(now) == ClosedTimeInterval.Relation.INSIDE;
    }
}
