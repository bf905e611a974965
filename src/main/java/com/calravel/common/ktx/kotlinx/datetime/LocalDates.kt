/*
 * Supplies date helpers for the system default time zone and for ISO basic formatting. now reads
 * Clock.System, so two calls can differ across midnight. Int.months builds a months-only period,
 * e.g. 3.months is DatePeriod(months = 3).
 */
package com.calravel.common.ktx.kotlinx.datetime

import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * The ISO 8601 basic form of the date, e.g. 2024-03-05 as "20240305".
 */
fun formatBasicIsoDate(date: LocalDate): String = LocalDate.Formats.ISO_BASIC.format(date)

val Int.months: DatePeriod get() = DatePeriod(months = this)

/**
 * Today in the system's default time zone.
 */
fun LocalDate.Companion.now(): LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())
