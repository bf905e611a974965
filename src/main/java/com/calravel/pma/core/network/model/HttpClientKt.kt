/*
 * Builds a default GET request for a URL and returns the downloaded body.
 */
package com.calravel.pma.core.network.model

fun HttpClient.getString(url: String): String? {
    return download(
        HttpRequest(
            url = url,
        )
    ).body
}
