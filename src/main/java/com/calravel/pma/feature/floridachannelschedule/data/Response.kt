/*
 * Kotlinx-serializable model of a channel schedule payload: a list of titled channels, each
 * holding schedule entries whose optional start and end times are read and written by the ISO
 * serializer.
 */
package com.calravel.pma.feature.floridachannelschedule.data

import java.time.ZonedDateTime

import kotlinx.serialization.Serializable

@Serializable
data class Response (val data: List<Channel>) {

    @Serializable
    data class Channel (
        val title: String,
        val schedule: List<Entry>
    )

    /**
     * Title and times default to null, so entries missing those keys still decode; url has no
     * default and must be present.
     */
    @Serializable
    data class Entry(
        val title: String? = null,
        @Serializable(with = ZonedDateTimeIsoSerializer::class)
        val start_time_utc: ZonedDateTime? = null,
        @Serializable(with = ZonedDateTimeIsoSerializer::class)
        val end_time_utc: ZonedDateTime? = null,
        val url: String
    )
}
