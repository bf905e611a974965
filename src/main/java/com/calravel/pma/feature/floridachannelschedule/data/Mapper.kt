/*
 * Turns a parsed channel's schedule entries into ScheduleEntry values, formatting UTC times as US
 * Eastern text inside HTML description and notes strings.
 */
package com.calravel.pma.feature.floridachannelschedule.data

import com.calravel.pma.feature.floridachannelschedule.interactor.ScheduleEntry
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Gives weekday, month, day, year and 12-hour time with AM/PM marker.
 */
private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("E MMM dd yyyy h:mm a")

internal fun Response.Channel.toFeedEntries(): List<ScheduleEntry> {
    // mapNotNull drops entries that convert rejects, so the output can be shorter than schedule.
    return schedule.mapNotNull { entry ->
        entry.convert(channel = this)
    }
}

// Entries without a start time or title are skipped.
private fun Response.Entry.convert(channel: Response.Channel): ScheduleEntry? {
    if (start_time_utc == null) {
        return null
    }
    if (title == null) {
        return null
    }

    // withZoneSameInstant keeps the same moment and only changes the clock shown, including
    // daylight saving shifts.
    val zoneId = ZoneId.of("US/Eastern")
    val startTimeText = start_time_utc.withZoneSameInstant(zoneId)
            .let(dateTimeFormatter::format)
    // A missing end time shows as TBA in the text, while end stays null.
    val endTimeText = end_time_utc
            ?.withZoneSameInstant(zoneId)
            ?.let(dateTimeFormatter::format)
            ?: "TBA"
    val description = "<em>${channel.title}</em><br>" +
            "<b>Airing:</b><br>" +
            "$startTimeText to<br>" +
            endTimeText

    return ScheduleEntry(
        channelName = "The Florida Channel",
        title = title,
        description = description,
        notes = "$description<br><br>" +
                "LIVE STREAMS and TV 24/7 events begin streaming at their scheduled start times. " +
                "Audio is available when events officially convene.",
        url = "http://thefloridachannel.org",
        sourceUrl = url,
        start = start_time_utc,
        end = end_time_utc,
    )
}
