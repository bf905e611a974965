/*
 * Holds a shared formatter; withZone converts the instant to UTC before printing, so 15:25 at
 * +01:00 prints as 142500Z.
 */
package com.calravel.common.ktx.java.time.format

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object DateTimeFormatters {

    /**
     * The ISO 8601 basic date-time in UTC, e.g. "20240305T142500Z".
     */
    val BASIC_ISO_DATE_TIME_UTC: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
}
