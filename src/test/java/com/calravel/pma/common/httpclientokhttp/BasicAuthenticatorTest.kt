/*
 * Checks that BasicAuthenticator sends its credentials on exactly one retry and then hands the
 * caller the server's 401, using a MockWebServer that rejects every request with a Basic
 * challenge.
 */
package com.calravel.pma.common.httpclientokhttp

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class BasicAuthenticatorTest {

    @Test
    fun rejectedCredentialsGiveTheCallerTheServersUnauthorized() {
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // Every request gets the same 401, so the retry that carries credentials is
                // rejected too.
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Basic realm=\"api\"")
            }
            val client = OkHttpClient.Builder().authenticator(BasicAuthenticator("key", "wrong secret")).build()

            val response = client.newCall(Request.Builder().url(server.url("/shows/")).build()).execute()

            assertEquals(401, response.code)
            // Two requests means one first attempt plus a single authenticated retry: after the
            // second 401 the call ends instead of retrying again.
            assertEquals(2, server.requestCount)
            // Requests are taken in arrival order: the first went without an Authorization header,
            // and only the retry after the challenge carries one.
            assertEquals(null, server.takeRequest().getHeader(BasicAuthenticator.AUTHORIZATION))
            assertEquals("Basic a2V5Ondyb25nIHNlY3JldA==", server.takeRequest().getHeader(BasicAuthenticator.AUTHORIZATION))
        }
    }
}
