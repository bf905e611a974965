/*
 * Helpers that normalise user-supplied URLs and read a station property, preferring the
 * live-selected station and falling back to the primary one.
 */
package com.calravel.pma.core.navigation

import android.net.Uri
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.model.Model
import com.calravel.pma.common.rbm.entity.Station
import kotlin.jvm.JvmStatic

object NavUtils {
    private const val TAG = "NavUtils"

    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"
    private const val URL_SCHEME_DELIMITER = "://"

    fun fixHttpUrl(str: String?): Uri? {
        str?.takeIf { it.isNotBlank() }?.let{ s ->
            Uri.parse(s.trim())?.let { uri ->
                return if (uri.scheme.isNeitherNullNorEmpty()) uri
                else Uri.parse(prependScheme(s))
            }
        }
        return null
    }

    private fun hasScheme(url: String) =
            url.startsWith(SCHEME_HTTP + URL_SCHEME_DELIMITER, true) ||
                    url.startsWith(SCHEME_HTTPS + URL_SCHEME_DELIMITER, true)

    /**
     * Prepends scheme to url, defaulting to http://
     */
    private fun prependScheme(url: String): String = SCHEME_HTTP + URL_SCHEME_DELIMITER + url.trimStart(':', '/')

    /**
     * Returns the first non-null, non-empty value from the live-selected station, then from the
     * primary station. It returns null if neither yields one, and null stations are skipped.
     */
    @JvmStatic
    fun getCurrentOrMainStationProp(model: Model, getter: (s: Station) -> String?) =
            sequenceOf(model.liveSelectedStation, model.primaryStation).let { findFirstValidProp(it, getter) { p -> p.isNeitherNullNorEmpty() } }

    /**
     * The sequence is lazy, so accessor runs on the second station only when the first gives
     * nothing valid.
     */
    private fun <T: Any, U> findFirstValidProp(data: Sequence<T?>, accessor: (T) -> U, valid: (U) -> Boolean): U? =
            data.filterNotNull().map { accessor(it) }.filter { valid(it) }.firstOrNull()
}
