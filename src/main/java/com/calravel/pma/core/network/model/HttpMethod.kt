/*
 * Wraps a method name; the private constructor limits values to GET and POST.
 */
package com.calravel.pma.core.network.model

@JvmInline
value class HttpMethod private constructor(val value: String) {
    companion object {
        val GET = HttpMethod("GET")
        val POST = HttpMethod("POST")
    }
}
