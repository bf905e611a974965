package com.calravel.pma.core.navigation

/**
 * Wraps a location string, exposing the parts parsed by SimpleUri plus the slash-separated
 * segments of the trimmed location.
 */
class NavigationUri(val location: String) {
    companion object {
        fun from(string: String?) = string?.let(::NavigationUri)
    }

    private val simpleUri = SimpleUri(location)

    val scheme = simpleUri.scheme
    val authority = simpleUri.authority
    val path = simpleUri.path
    val query = simpleUri.query
    val fragment = simpleUri.fragment

    fun refinedLocation(): String = location.trim().removePrefix("/")
    fun segments(): List<String> = refinedLocation().split('/')
    /**
     * For " /Live/42/" the segments are Live, 42 and an empty string, so segment(0) is "live",
     * segmentAsInt(1) is 42 and segment(5) is null.
     */
    fun segment(index: Int, lowercase: Boolean = true): String? =
        segments().getOrNull(index)?.let { if (lowercase) it.lowercase() else it }

    fun segmentAsInt(index: Int): Int? = segment(index)?.toIntOrNull()
}
