/*
 * Converts ZonedDateTime to and from ISO date-time text, so a schedule entry's times travel as
 * strings; serialize formats and deserialize parses.
 */
package com.calravel.pma.feature.floridachannelschedule.data

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ZonedDateTimeIsoSerializer : KSerializer<ZonedDateTime> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ZonedDateTimeIsoSerializer", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        // ISO_DATE_TIME writes the offset and, for a region zone, a bracketed zone ID, both of
        // which ZonedDateTime.parse reads back.
        val formatted = DateTimeFormatter.ISO_DATE_TIME.format(value)
        encoder.encodeString(formatted)
    }

    /**
     * Text with an offset such as +02:00 parses; text lacking an offset or zone throws
     * DateTimeParseException.
     */
    override fun deserialize(decoder: Decoder): ZonedDateTime {
        return ZonedDateTime.parse(decoder.decodeString())
    }
}
