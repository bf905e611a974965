/*
 * Mutable collector for buildHttpRequest; build() never sets a body.
 */
package com.calravel.pma.core.network.model

class HttpRequestBuilder {
    /**
     * Must be set before build(), else reading it throws.
     */
    lateinit var url: String
    var method: HttpMethod = HttpMethod.GET
    val headers: MutableMap<String, String> = mutableMapOf()

    fun build(): HttpRequest {
        return HttpRequest(
            url = url,
            method = method,
            headers = headers
        )
    }
}
