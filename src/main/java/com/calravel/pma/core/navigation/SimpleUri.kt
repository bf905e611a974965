/*
 * Parses a URI string by hand into scheme, fragment, query, authority and path, plus two flags.
 * The scheme ends at the first colon, the fragment follows the last hash, and the query runs from
 * the first question mark up to the hash. The remaining part is split into authority and path only
 * after a double slash.
 */
package com.calravel.pma.core.navigation

class SimpleUri(uri: String) {

    val scheme: String?
    val fragment: String?
    val query: String?
    val authority: String?
    val path: String?

    val isOpaque: Boolean
    val isAbsolute: Boolean

    init {
        // phase 1

        var ssp_start: Int
        val n = uri.length

        // Scheme
        val scheme_end = uri.indexOf(':').takeIf { it >= 0 } ?: -1
        scheme = if (scheme_end >= 0) uri.take(scheme_end) else null

        // Fragment
        val hash = uri.lastIndexOf('#').takeIf { it >= 0 } ?: -1
        // Query
        val question = uri.indexOf('?').let { if (hash >= 0 && it > hash) -1 else it }

        // phase 2

        // SSP
        ssp_start = scheme_end + 1
        var opaque_bool = false

        if (scheme_end >= 0 && n > scheme_end + 2 && uri[scheme_end + 1] == '/' && uri[scheme_end + 2] == '/') {
            ssp_start = scheme_end + 3
            opaque_bool = true
        }

        // Special case uris without scheme (as long as they start with two slashes)
        if (scheme_end < 0 && uri.startsWith("//")) {
            ssp_start = 2
            opaque_bool = true
        }

        fragment = if (hash < 0) null else uri.substring(hash + 1)
        query = if (question < 0) null else uri.substring(question + 1, if (hash < 0) uri.length else hash)

        val ssp_end = if (question < 0) Int.MAX_VALUE else question
        val ssp_end_ish = if (hash < 0) Int.MAX_VALUE else hash

        val ssp_end_candidate = minOf(ssp_end, ssp_end_ish, uri.length)

        val ssp = if (ssp_start < ssp_end_candidate) uri.substring(ssp_start, ssp_end_candidate) else ""

        if (!opaque_bool) {
            // no authority part (path based)

            if (scheme != null) {
                authority = null
                // mailto:x gives path x, while a bare news: leaves ssp empty and the path null.
                path = if (ssp.isNotEmpty()) ssp else null
            } else {
                authority = null
                path = ssp
            }

        } else if (ssp.startsWith("/")) {
            // hierarchical paths
            authority = null
            path = ssp

        } else {
            // find embedded authority

            val thirdSlash = ssp.indexOf('/')

            if (thirdSlash >= 0) {
                authority = ssp.take(thirdSlash)
                path = ssp.substring(thirdSlash)

            } else {
                authority = ssp
                // Without a further slash, the whole ssp becomes the authority and the path is
                // empty.
                path = ""
            }
        }

        // Holds when a scheme is followed by nothing or by a non-slash character, as in mailto:x.
        this.isOpaque = scheme != null && (scheme_end + 1 >= uri.length || uri[scheme_end + 1] != '/')
        this.isAbsolute = if (scheme != null) true else false
    }
}
