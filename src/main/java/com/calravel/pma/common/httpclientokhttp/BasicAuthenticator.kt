package com.calravel.pma.common.httpclientokhttp

import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class BasicAuthenticator(
    private val mUsername: String,
    private val mPassword: String
) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // A challenge to a request that already carried the credentials means they were rejected,
        // so the 401 goes back to the caller.
        if (response.request.header(AUTHORIZATION) != null) return null
        val credential = Credentials.basic(mUsername, mPassword)
        return response.request.newBuilder()
            .header(AUTHORIZATION, credential)
            .build()
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
