/*
 * Stores a ZonedDateTime as one string through BASIC_ISO_DATE_TIME_UTC. Writing and reading share
 * that single formatter, so a date written here is parsed back with the same pattern.
 */
package com.calravel.pma.feature.main.gateway

import com.calravel.common.ktx.java.time.format.DateTimeFormatters

import java.time.ZonedDateTime

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DateTimeAsBasicIsoSerializer : KSerializer<ZonedDateTime> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        DateTimeAsBasicIsoSerializer::class.qualifiedName!!,
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: ZonedDateTime) =
        encoder.encodeString(DateTimeFormatters.BASIC_ISO_DATE_TIME_UTC.format(value))

    /**
     * Throws a parse exception when the text does not match that formatter.
     */
    override fun deserialize(decoder: Decoder): ZonedDateTime =
        ZonedDateTime.parse(decoder.decodeString(), DateTimeFormatters.BASIC_ISO_DATE_TIME_UTC)
}
