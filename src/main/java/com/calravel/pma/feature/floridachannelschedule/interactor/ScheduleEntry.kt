/*
 * The data class builds equals, hashCode and copy from the eight constructor values. The aliases
 * below are computed getters, so they always match those values and take no part in equality.
 */
package com.calravel.pma.feature.floridachannelschedule.interactor

import java.time.ZonedDateTime

/**
 * One airing of the Florida Channel schedule; the feed-style names read the same values.
 */
data class ScheduleEntry(
    val channelName: String,
    val title: String,
    val description: String,
    val notes: String,
    val url: String,
    val sourceUrl: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime?,
) {
    val author: String get() = channelName
    val content: String get() = notes
    val link: String get() = url
    val enclosureUrl: String get() = sourceUrl
    val startDateTime: ZonedDateTime get() = start
    val endDateTime: ZonedDateTime? get() = end
}
