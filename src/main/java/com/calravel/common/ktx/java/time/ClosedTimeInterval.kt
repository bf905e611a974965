/*
 * Classifies instants against two optional bounds.
 */
package com.calravel.common.ktx.java.time

import java.time.ZonedDateTime

/**
 * The instants from [start] to [end], both included; a null bound leaves that side open.
 */
class ClosedTimeInterval(val start: ZonedDateTime?, val end: ZonedDateTime?) {

    enum class Relation { BEFORE, INSIDE, AFTER }

    /**
     * Where [time] lies: BEFORE the start, AFTER the end, else INSIDE.
     */
    fun relationOf(time: ZonedDateTime): Relation = when {
        // isBefore and isAfter compare instants, so a time equal to start or end, even in another
        // zone, is INSIDE; with both bounds null every time is INSIDE.
        start != null && time.isBefore(start) -> Relation.BEFORE
        end != null && time.isAfter(end) -> Relation.AFTER
        else -> Relation.INSIDE
    }
}
