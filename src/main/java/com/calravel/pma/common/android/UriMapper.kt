/*
 * Maps URIs to values. Each mapping key is appended directly to the base URI's path to form a
 * UriMatcher pattern, and that pattern's match code is the entry's index in a parallel value list.
 */
package com.calravel.pma.common.android

import android.content.UriMatcher
import android.net.Uri

class UriMapper<T>(baseUri: Uri, mapping: Map<String, T?>) {

    private val uriMatcher: UriMatcher

    private val data: List<T?>

    init {
        val path = baseUri.path ?: throw IllegalArgumentException("baseUri.path == null")
        val authority = baseUri.authority ?: throw IllegalArgumentException("baseUri.authority == null")
        mapping.toList().let { entries ->
            data = entries.map { it.second }
            uriMatcher = UriMatcher(UriMatcher.NO_MATCH).also { matcher ->
                entries.withIndex().forEach { (index, pair) ->
                    matcher.addURI(authority, path(path, pair.first), index)
                }
            }
        }
    }

    fun match(uri: Uri): T? {
        val m = uriMatcher.match(uri)
        // Null means either no match or a key mapped to null; e.g. base path /items with key /#
        // matches /items/5.
        return if (m == UriMatcher.NO_MATCH) null else data[m]
    }

    private fun path(part1: String, part2: String) = part1 + part2
}
