/*
 * Extension functions on Station that classify its schedule source by case-insensitive name,
 * report whether it has any streams, and compute the current date and time at the station. The
 * kotlinx time helpers share getKtxTimeZone, which prefers a named zone over a fixed hour offset
 * and returns null when neither is set, so each caller chooses its own fallback. The Stations
 * object exposes the same extensions as static methods.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Station
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.datetime.Clock
import kotlinx.datetime.FixedOffsetTimeZone
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.toLocalDateTime

/**
 * Any value other than "None", in any letter case, counts as having a schedule, including the
 * three named sources below.
 */
fun Station.hasSchedule(): Boolean =
    !scheduleLiveSource.equals("None", true)

fun Station.hasStream(): Boolean =
    streams.isNotEmpty()

/**
 * Reads only the named zone and ignores timeZoneOffset, unlike the kotlinx helpers below.
 */
fun Station.currentJavaZdt(): ZonedDateTime =
    ZonedDateTime.now(ZoneId.of(timeZone));

/**
 * The clock and fallback are parameters so a caller can pin the instant or zone; the fallback
 * lambda runs only when the station has no zone.
 */
fun Station.currentKtxLocalDateTime(
    clock: Clock = Clock.System,
    fallbackTimeZone: () -> TimeZone = { TimeZone.currentSystemDefault() }
): LocalDateTime =
    clock.now().toLocalDateTime(getKtxTimeZone() ?: fallbackTimeZone())

fun Station.currentKtxLocalDate(): LocalDate =
    currentKtxLocalDateTime().date

/**
 * A call with no arguments resolves to this overload rather than the defaulted one, because Kotlin
 * prefers the overload that needs no defaults.
 */
fun Station.currentKtxLocalDateTime(): LocalDateTime =
    currentKtxLocalDateTime(Clock.System)

fun Station.currentKtxLocalDateTime(clock: Clock): LocalDateTime =
    clock.now().toLocalDateTime(getKtxTimeZone() ?: TimeZone.currentSystemDefault())

/**
 * The offset is whole hours only, so timeZoneOffset = -5 gives a fixed UTC-05:00 zone with no
 * daylight saving.
 */
fun Station.getKtxTimeZone(): TimeZone? =
    if (timeZone != null)
        TimeZone.of(timeZone!!)
    else if (timeZoneOffset != null)
        FixedOffsetTimeZone(UtcOffset(hours = timeZoneOffset))
    else
        null

fun Station.isSchedulePbs(): Boolean =
    scheduleLiveSource.equals("PBSSchedule", true)

fun Station.isScheduleRbm(): Boolean =
    scheduleLiveSource.equals("RBMSchedule", true)

fun Station.isScheduleLive(): Boolean =
    scheduleLiveSource.equals("LiveSchedule", true)

/**
 * The extensions above for callers that pass the station as an argument.
 */
object Stations {
    @JvmStatic fun hasSchedule(station: Station): Boolean = station.hasSchedule()
    @JvmStatic fun hasStream(station: Station): Boolean = station.hasStream()
    @JvmStatic fun currentJavaZdt(station: Station): ZonedDateTime = station.currentJavaZdt()
    @JvmStatic fun currentKtxLocalDate(station: Station): LocalDate = station.currentKtxLocalDate()
    @JvmStatic fun getKtxTimeZone(station: Station): TimeZone? = station.getKtxTimeZone()
    @JvmStatic fun isSchedulePbs(station: Station): Boolean = station.isSchedulePbs()
    @JvmStatic fun isScheduleRbm(station: Station): Boolean = station.isScheduleRbm()
    @JvmStatic fun isScheduleLive(station: Station): Boolean = station.isScheduleLive()
}
