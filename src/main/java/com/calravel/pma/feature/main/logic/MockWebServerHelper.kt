/*
 * Test helper that reads an asset file as text and queues it as a 200 response on a MockWebServer,
 * then returns the URL for the given path.
 */
package com.calravel.pma.feature.main.logic

import android.content.Context
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

class MockWebServerHelper(
    val context: Context
) {
    private val mockWebServer = MockWebServer()

    private fun loadAssetFile(fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }

    fun enqueue(path: String, assetFileName: String): String {
        val segmentJson = loadAssetFile(assetFileName)

        mockWebServer.enqueue(
            MockResponse()
                .setResponseCode(200)
                .setBody(segmentJson)
        )

        // Queued responses are served in the order they were enqueued, whatever path a request
        // uses.
        return mockWebServer.url(path).toString()
    }
}
