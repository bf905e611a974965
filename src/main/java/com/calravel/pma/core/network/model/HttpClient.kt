/*
 * Separates the HTTP transport from its callers, who need only download; Network implements it.
 */
package com.calravel.pma.core.network.model

import java.io.IOException

interface HttpClient {
    /**
     * Sends the request; any status but 2xx fails with IOException.
     */
    @Throws(IOException::class)
    fun download(request: HttpRequest): HttpResponse
}
