/*
 * Turns a Schedule's day and its start and end time strings into java.time local times and
 * date-times, and then into kotlinx Instants for a given zone. Each Instant is built by chaining
 * the local-time, local-date-time and zone conversions. Times are parsed as ISO first, then with a
 * lenient hour:minute:second pattern that may carry am/pm. An end time of midnight moves to the
 * start of the next day, so a slot ending at 00:00:00 ends after it starts.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Schedule
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoField
import java.util.Date
import java.util.Locale
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toKotlinLocalDateTime

private val timeFormatter =
    DateTimeFormatterBuilder().appendPattern("h:m:s[[ ]a]")
        .optionalStart().appendLiteral(' ')
        .appendText(ChronoField.AMPM_OF_DAY, mapOf(0L to "am", 1L to "pm"))
        .optionalEnd()
        .toFormatter(Locale.ROOT)

/**
 * Parses an ISO time, falling back to a 12-hour format such as "1:00:00" or "1:00:00 pm".
 */
fun parseLocalTime(timeString: String): LocalTime {
    return try {
        LocalTime.parse(timeString)
    } catch (e: DateTimeParseException) {
        // Only reached when the ISO parse fails; a failure here propagates as
        // DateTimeParseException.
        LocalTime.parse(timeString, timeFormatter)
    }
}

/**
 * Throws IllegalStateException when startTime is null; endJavaLocalTime does the same for endTime.
 */
fun Schedule.startJavaLocalTime(): LocalTime =
    parseLocalTime(startTime ?: error("Required value was null."))

fun Schedule.startJavaLocalDayTime(): LocalDateTime =
    day.toJavaLocalDate().atTime(startJavaLocalTime())

fun Schedule.startKtxInstant(timeZone: TimeZone) : Instant =
    startJavaLocalDayTime().toKotlinLocalDateTime().toInstant(timeZone)

fun Schedule.endJavaLocalTime(): LocalTime =
    parseLocalTime(endTime ?: error("Required value was null."))

fun Schedule.endJavaLocalDateTime(): LocalDateTime {
    val time = endJavaLocalTime()
    val date = day.toJavaLocalDate()
    // Example: an end of "00:00:00" has toSecondOfDay 0, so it yields midnight of the following
    // day rather than midnight of the schedule's own day.
    return if (time.toSecondOfDay() == 0) date.plusDays(1).atStartOfDay() else date.atTime(time)
}

fun Schedule.endKtxInstant(timeZone: TimeZone) : Instant =
    endJavaLocalDateTime().toKotlinLocalDateTime().toInstant(timeZone)

private val isoDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

/**
 * The date is printed as ISO text and reparsed, which gives midnight of that day in the
 * formatter's time zone.
 */
@Throws(ParseException::class)
fun LocalDate.toJavaDate(): Date = requireNotNull(isoDateFormatter.parse(toString())) {
    "can't parse $this"
}

/**
 * A schedule with no program is never blocked.
 */
val Schedule.blocked : Boolean get() = program?.mediaType == Program.MediaType.BLOCKED
