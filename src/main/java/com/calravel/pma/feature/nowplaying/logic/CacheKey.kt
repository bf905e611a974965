/*
 * Wraps an array of strings so that two keys with the same strings in the same order are equal and
 * hash alike, letting it key a map; from copies its varargs into a new array.
 */
package com.calravel.pma.feature.nowplaying.logic

internal class CacheKey(val args: Array<String>) {

    companion object {
        @JvmStatic
        fun from(vararg args: String): CacheKey {
            return CacheKey(arrayOf(*args))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheKey

        if (!args.contentEquals(other.args)) return false

        return true
    }

    override fun hashCode(): Int {
        return args.contentHashCode()
    }

}
