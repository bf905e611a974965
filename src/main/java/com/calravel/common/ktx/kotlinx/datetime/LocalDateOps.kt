/*
 * Adds java.time-style helpers to kotlinx LocalDate. They convert to and from java.util.Date
 * through the system time zone, compare dates, do signed day-to-year arithmetic, and adjust a date
 * to the bounds of its week, month and year. Each returns a new date. For example, Wednesday
 * 2024-03-06 moved to SUNDAY adds 7 - 3 days, giving 2024-03-10, and moved to MONDAY adds -2,
 * giving 2024-03-04.
 */
package com.calravel.common.ktx.kotlinx.datetime

import java.time.DayOfWeek
import java.util.Date
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.toJavaInstant

/**
 * The date of this instant in the system's default time zone.
 */
fun Date.toKotlinLocalDate(): LocalDate =
    toInstant().toKotlinInstant().toLocalDateTime(TimeZone.currentSystemDefault()).date

/**
 * The start of this day in the system's default time zone.
 */
fun LocalDate.toJavaUtilDate(): Date =
    Date.from(atStartOfDayIn(TimeZone.currentSystemDefault()).toJavaInstant())

/**
 * Uses LocalDate's natural order; isEqual is plain equality.
 */
fun LocalDate.isBefore(other: LocalDate): Boolean = this < other

fun LocalDate.isAfter(other: LocalDate): Boolean = this > other

fun LocalDate.isEqual(other: LocalDate): Boolean = this == other

/**
 * Negative counts move backwards, so plusDays(-1) gives the same date as minusDays(1).
 */
fun LocalDate.plusDays(days: Int): LocalDate = plus(days, DateTimeUnit.DAY)

fun LocalDate.minusDays(days: Int): LocalDate = minus(days, DateTimeUnit.DAY)

fun LocalDate.plusWeeks(weeks: Int): LocalDate = plus(weeks, DateTimeUnit.WEEK)

fun LocalDate.minusWeeks(weeks: Int): LocalDate = minus(weeks, DateTimeUnit.WEEK)

fun LocalDate.plusMonths(months: Int): LocalDate = plus(months, DateTimeUnit.MONTH)

fun LocalDate.minusMonths(months: Int): LocalDate = minus(months, DateTimeUnit.MONTH)

fun LocalDate.plusYears(years: Int): LocalDate = plus(years, DateTimeUnit.YEAR)

fun LocalDate.minusYears(years: Int): LocalDate = minus(years, DateTimeUnit.YEAR)

/**
 * The given day of this date's ISO week (weeks run Monday to Sunday), e.g. MONDAY gives the
 * week's first day and SUNDAY its last.
 */
fun LocalDate.adjustDayOfWeekIso(day: DayOfWeek): LocalDate =
    plus(day.value - dayOfWeek.value, DateTimeUnit.DAY)

fun LocalDate.adjustFirstDayOfMonth(): LocalDate = LocalDate(year, month, 1)

/**
 * Starts from the first of the month so the month step never lands on a day the next month lacks:
 * 2024-02-10 gives 2024-02-01, then 2024-03-01, then 2024-02-29.
 */
fun LocalDate.adjustLastDayOfMonth(): LocalDate = adjustFirstDayOfMonth().plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY)

fun LocalDate.adjustFirstDayOfYear(): LocalDate = LocalDate(year, 1, 1)

/**
 * December always has 31 days, so the last day of the year is fixed.
 */
fun LocalDate.adjustLastDayOfYear(): LocalDate = LocalDate(year, 12, 31)
