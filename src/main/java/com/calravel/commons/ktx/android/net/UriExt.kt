/*
 * Rebuilds a Uri query with one parameter's values swapped and every other parameter kept.
 */
package com.calravel.commons.ktx.android.net

import android.net.Uri

fun Uri.replaceQueryParams(name: String, newValues: List<String>): Uri {
    val builder = buildUpon().run {
        clearQuery()
        // Names and values come from the original Uri, not the cleared builder, so a name absent
        // there is never added, and an empty list removes it.
        queryParameterNames.forEach { p ->
            val values = if (p == name) newValues else getQueryParameters(p)
            values.forEach { v ->
                appendQueryParameter(p, v)
            }
        }
        build()
    }
    return builder
}

fun Uri.replaceQueryParam(name: String, newValue: String): Uri {
    return replaceQueryParams(name, listOf(newValue))
}
