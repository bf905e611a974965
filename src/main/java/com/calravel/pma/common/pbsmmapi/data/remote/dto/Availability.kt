package com.calravel.pma.common.pbsmmapi.data.remote.dto

import com.google.gson.annotations.SerializedName
import org.threeten.bp.ZonedDateTime

enum class Availability(private val serializationName: String) {
    /**
     * Content is not available
     */
    @SerializedName("unavailable")
    UNAVAILABLE("unavailable"),

    /**
     * Content available to all visitors
     */
    @SerializedName("public")
    PUBLIC("public"),

    /**
     * Content available to members of any station
     */
    @SerializedName("all_members")
    ALL_MEMBERS("all_members"),

    /**
     * Content available to members of this station only
     */
    @SerializedName("station_members")
    STATION_MEMBERS("station_members");

    /**
     * Returns the wire name rather than the constant name, so string-built requests or logs carry
     * the lowercase API form.
     */
    override fun toString(): String {
        return serializationName
    }

    /**
     * Either bound may be null when the payload omits it; nothing here checks that start precedes
     * end.
     */
    data class Window(
        @JvmField var start: ZonedDateTime? = null,
        @JvmField var end: ZonedDateTime? = null
    )
}
