/*
 * Turns an HttpRequest into an OkHttp request, runs it synchronously and returns the whole body as
 * a string; any non-2xx answer becomes an IOException.
 */
package com.calravel.pma.core.network

import com.calravel.pma.core.network.model.HttpClient
import com.calravel.pma.core.network.model.HttpRequest
import com.calravel.pma.core.network.model.HttpResponse
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * An [HttpClient] over OkHttp.
 */
class Network(private val client: OkHttpClient) : HttpClient {

    override fun download(request: HttpRequest): HttpResponse {
        // The Content-Type header, matched ignoring case, sets the body's media type; a value that
        // cannot be parsed gives null, and the body is sent without a media type.
        val contentType = request.headers.entries
            .firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value?.toMediaTypeOrNull()
        val builder = Request.Builder()
            .url(request.url)
            .method(request.method.value, request.body?.toRequestBody(contentType))
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        // execute blocks the calling thread, and use closes the response both on return and on
        // throw.
        client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} from ${request.url}")
            return HttpResponse(response.body!!.string())
        }
    }
}
