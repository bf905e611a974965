/*
 * Immutable request description; omitted fields mean GET, no headers, no body.
 */
package com.calravel.pma.core.network.model

data class HttpRequest(
    val url: String,
    val method: HttpMethod = HttpMethod.GET,
    val headers: Map<String, String> = emptyMap(),
    val body: String? = null,
)
