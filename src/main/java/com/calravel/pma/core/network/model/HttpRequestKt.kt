/*
 * Offers a builder-style entry point for requests, common header names, and a Basic authorization
 * value.
 */
package com.calravel.pma.core.network.model

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okio.ByteString.Companion.encode

fun buildHttpRequest(block: HttpRequestBuilder.() -> Unit): HttpRequest {
    return HttpRequestBuilder().apply(block).build()
}

const val HTTP_HEADER_AUTHORIZATION = "Authorization"
const val HTTP_HEADER_CONTENT_TYPE = "Content-Type"

fun basic(username: String, password: String, charset: Charset = StandardCharsets.ISO_8859_1): String {
    val token = "$username:$password"
    // Encodes "user:pass" in the charset, then Base64, e.g. "a" and "b" give "Basic YTpi".
    return "Basic ${token.encode(charset).base64()}"
}
