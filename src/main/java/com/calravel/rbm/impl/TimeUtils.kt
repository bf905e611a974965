/*
 * Two groups of helpers: formats for the API's text dates, and millisecond arithmetic built on
 * TimeUnit and the system clock.
 */
package com.calravel.rbm.impl

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Date formats of the RBM API and millisecond arithmetic. Each format call returns a new instance,
 * since SimpleDateFormat is not thread-safe.
 */
object TimeUtils {

    /**
     * Dates sent and received with bookmarks, e.g. "2024-03-05T12:00:00+0000".
     */
    @JvmStatic
    fun getHttpDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    /**
     * The new format has no zone set, so it formats in the JVM's default time zone; the offset
     * reads +0000 only on a device set to UTC.
     */
    @JvmStatic
    fun getHttpDate(date: Date): String = getHttpDateFormat().format(date)

    /**
     * Segment air dates, e.g. "2024-03-05T09:00:00-0700".
     */
    @JvmStatic
    fun getAirDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    /**
     * Dates in request parameters, e.g. "2024-03-05".
     */
    @JvmStatic
    fun getDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Dates shown in search results, e.g. "Mar 5, 2024".
     */
    @JvmStatic
    fun getSearchDateFormat(): DateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    /**
     * Whole hours from [from] to [to], rounded toward zero; negative when [to] is earlier.
     */
    @JvmStatic
    fun getRangeInHours(from: Date, to: Date): Int = TimeUnit.MILLISECONDS.toHours(to.time - from.time).toInt()

    /**
     * Compares calendar days in the date's own zone, so a late evening west of UTC still counts as
     * today there; null gives false.
     */
    @JvmStatic
    fun isToday(date: DateTime?): Boolean = date != null && date.toLocalDate() == LocalDate.now(date.zone)

    /**
     * Milliseconds passed since [time], a System.currentTimeMillis() value.
     */
    @JvmStatic
    fun pastFrom(time: Long): Long = System.currentTimeMillis() - time

    /**
     * n.toLong() drops any fraction first: seconds(1.5) gives 1000, not 1500.
     */
    @JvmStatic
    fun seconds(n: Number): Long = TimeUnit.SECONDS.toMillis(n.toLong())

    /**
     * minutes(2) gives 120000.
     */
    @JvmStatic
    fun minutes(n: Number): Long = TimeUnit.MINUTES.toMillis(n.toLong())

    /**
     * days(1) gives 86400000; a day is always counted as 24 hours here, whatever daylight saving
     * does.
     */
    @JvmStatic
    fun days(n: Number): Long = TimeUnit.DAYS.toMillis(n.toLong())
}
