/*
 * As a data class, equality uses both ends just as compareTo does, so sorted and hashed
 * collections agree on duplicates.
 */
package com.calravel.pra.common

import org.threeten.bp.LocalDateTime

/**
 * A span of local date-times from [start] to [end]. Intervals order by start, then by end.
 */
data class DateTimeInterval(
    val start: LocalDateTime,
    val end: LocalDateTime,
) : Comparable<DateTimeInterval> {

    /**
     * True when this interval lies within [bounds], ends included.
     */
    fun insideOf(bounds: DateTimeInterval): Boolean =
        !start.isBefore(bounds.start) && !end.isAfter(bounds.end)

    /**
     * Ends decide only when the starts are equal: 9:00 to 10:00 sorts before 9:00 to 11:00.
     */
    override fun compareTo(other: DateTimeInterval): Int =
        compareValuesBy(this, other, { it.start }, { it.end })
}
