/*
 * Room writes Instant fields through toEpochSecond and reads them back through toInstant.
 * Fractions of a second are dropped, so 1.9 s reads back as 1 s.
 */
package com.calravel.pra.app.cache

import androidx.room.TypeConverter
import org.threeten.bp.Instant

/**
 * Instants are stored as epoch seconds; no instant is stored as 0, so the next purge of old
 * records removes it.
 */
object CacheRecordTypeConverters {
    @TypeConverter
    fun toEpochSecond(instant: Instant?): Long = instant?.epochSecond ?: 0

    @TypeConverter
    fun toInstant(epochSecond: Long): Instant? = if (epochSecond == 0L) null else Instant.ofEpochSecond(epochSecond)
}
