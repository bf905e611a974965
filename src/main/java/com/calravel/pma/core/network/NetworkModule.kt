/*
 * Each call wraps the OkHttpClient from Httpx.getClient() in a new Network.
 */
package com.calravel.pma.core.network

import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.core.network.model.HttpClient

object NetworkModule {
    fun provideHttpClient(): HttpClient = Network(Httpx.getClient())
}
