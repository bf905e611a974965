package com.calravel.commons.android.content

import android.content.UriMatcher
import android.net.Uri

/**
 * Sample Usage:
```kotlin
val map = UriMapper.Builder<Pair<String, Class<out Activity>>>()
    .baseUri(Uri.parse("sampleapp://host.example/live"))
    .addPath("entertainment/news/:id", Pair("id", Class::class.java))
    .build()
map.match(uri)
```
 */
class UriMapper<T>
    constructor(private val uriMatcher: UriMatcher, private val data:List<T>) {

    /**
     * A NO_MATCH result maps to null; any other code is a position in data, so the list order must
     * follow the codes handed to the matcher.
     */
    fun match(uri: Uri) = uriMatcher.match(uri).let { result -> if (result == UriMatcher.NO_MATCH) null else data[result] }


    class Builder<T> {

        private var baseUri: Uri? = null
        private val mapping: MutableMap<String, T> = HashMap()

        fun baseUri(uri: Uri): Builder<T> {
            // Both checks run before anything is stored, so a rejected uri leaves the previous
            // base in place.
            uri.path ?: throw IllegalArgumentException("uri.path == null")
            baseUri = uri.apply { authority ?: throw IllegalArgumentException("uri.authority == null") }
            return this
        }

        fun addPath(uriPathTemplate: String, data: T): Builder<T> {
            // A repeated template replaces the earlier data, so each template yields one matcher
            // entry.
            mapping[uriPathTemplate] = data
            return this
        }

        fun build(): UriMapper<T> {
            val baseUri = baseUri ?: throw IllegalStateException("baseUri == null")
            val basePath: String? = baseUri.path
            val authority: String? = baseUri.authority
            val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            var pathIndex = 0
            // each template's match code is the index of its data in the list
            val dataList =mapping.mapTo(ArrayList(mapping.size)) {
                val (key, data) = it
                val path = path(basePath, key)
                uriMatcher.addURI(authority, path, pathIndex++)
                data
            }
            return UriMapper(uriMatcher, dataList)
        }

        /**
         * Joined with a single slash: base path "/live" and template
         * "entertainment/news/:id" give "/live/entertainment/news/:id".
         */
        fun path(part1: String?, part2: String) = if (part1 != null) (part1.trimEnd('/') + "/" + part2.trimStart('/')) else part2

    }

}
