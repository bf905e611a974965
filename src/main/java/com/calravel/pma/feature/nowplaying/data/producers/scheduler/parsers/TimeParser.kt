/*
 * Declares the single-method interface that TimeParsers builds as lambdas: raw texts in, a
 * DateTimeInterval out.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers

import com.calravel.pra.common.DateTimeInterval

/**
 * Turns a song's play date, start and end time texts into its interval.
 */
fun interface TimeParser {
    fun parseTimeInterval(date: String, startTime: String, endTime: String): DateTimeInterval
}
