/*
 * Builds TimeParser instances in two ways. One ignores its input and measures from the moment of
 * each call. The other hands the texts to DailyTimeParser, using the station's fixed offset as the
 * source zone.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers

import com.calravel.pra.common.DateTimeInterval
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

object TimeParsers {
    /**
     * Ignores the texts: every song lasts from now for the given duration.
     */
    @JvmStatic
    fun durationFromNow(duration: Duration): TimeParser = TimeParser { _, _, _ ->
        val now = LocalDateTime.now()
        DateTimeInterval(now, now.plus(duration))
    }

    /**
     * ISO dates and times given at the station's offset from UTC, converted to the device's zone.
     * A song without a date plays today (as seen at the station). The offset is the station's
     * time-zone-offset, which is whole hours (see Station.getKtxTimeZone).
     */
    @JvmStatic
    fun iso8601(offsetHours: Int): TimeParser {
        // Built once per parser; ZoneOffset.ofHours throws for values outside -18 to 18.
        val from: ZoneId = ZoneOffset.ofHours(offsetHours)
        return TimeParser { date, startTime, endTime ->
            val to = ZoneId.systemDefault()
            DailyTimeParser(from, to, ZonedDateTime.now(to)).parseTimeInterval(date, startTime, endTime)
        }
    }
}
