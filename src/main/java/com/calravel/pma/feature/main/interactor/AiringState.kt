/*
 * Classifies a segment's airing window against a moment in time as future, active or expired,
 * treating its start and end dates as a closed interval. airingState reads the current time from
 * the given clock and hands it to airingStateAt.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.common.ktx.java.time.ClosedTimeInterval
import com.calravel.common.ktx.java.time.ClosedTimeInterval.Relation
import com.calravel.pma.common.rbm.data.SegmentShortInfo

import java.time.Clock
import java.time.ZonedDateTime

enum class AiringState {
    EXPIRED,
    ACTIVE,
    FUTURE;

    companion object {
        fun SegmentShortInfo.airingState(clock: Clock = Clock.systemDefaultZone()) = airingStateAt(ZonedDateTime.now(clock))
        fun SegmentShortInfo.airingStateAt(time: ZonedDateTime): AiringState? {
            // A segment with neither date has no airing state.
            if (startDate == null && endDate == null) return null
            // A window that starts after it ends also yields null.
            if (startDate != null && endDate != null && startDate > endDate) return null
            return ClosedTimeInterval(startDate, endDate).relationOf(time).run {
                when (this) {
                    Relation.BEFORE -> FUTURE
                    Relation.INSIDE -> ACTIVE
                    Relation.AFTER -> EXPIRED
                }
            }
        }
    }
}
