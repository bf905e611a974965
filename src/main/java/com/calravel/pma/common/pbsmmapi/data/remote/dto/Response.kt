/*
 * Generic response envelope holding a nullable data payload and a links map. Subclasses fix the
 * payload to either one Value or an Array of Values, each carrying an id, an Api.DataType and
 * typed attributes.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto

import com.calravel.pma.common.pbsmmapi.data.remote.Api

abstract class Response<D> {

    @JvmField
    var data: D? = null
    var links: Map<String, String> = emptyMap()

    /**
     * Equality and hashing use only data and links, so two different subclasses with equal
     * contents compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Response<*>) return false

        if (data != other.data) return false
        if (links != other.links) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + links.hashCode()
        return result
    }

    override fun toString(): String {
        return "Response(data=$data, links=$links)"
    }

    class Array<A> : ArrayList<Value<A>>() {
        override fun removeAt(index: Int): Value<A> {
            return super.removeAt(index)
        }
    }

    data class Value<A>(
        @JvmField val id: String,
        @JvmField val type: Api.DataType,
        @JvmField val attributes: A
    )

    /**
     * Returns null when the next link is missing or blank; for example, a next entry of " " yields
     * null.
     */
    fun next(): String? {
        return links.get("next")?.takeUnless { it.isBlank() }
    }
}
