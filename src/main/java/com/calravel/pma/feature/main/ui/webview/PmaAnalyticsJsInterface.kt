/*
 * Forwards analytics events from a WebView page's JavaScript to the given Analytics object,
 * tagging each one with the station and layout fixed at construction. installIn builds an instance
 * and registers it on the WebView under INTERFACE_NAME, after which page script calls the
 * @JavascriptInterface methods. WebView invokes those methods on its own background thread, so
 * each posts its work to the main looper through handler. The underwriting calls take a bare
 * campaign name, while the open-item calls take a JSON string whose decoding errors are only
 * logged.
 */
package com.calravel.pma.feature.main.ui.webview

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pra.metrics.google.Analytics
import com.calravel.pra.metrics.google.OpenOnDemandItemParams
import com.calravel.pra.metrics.google.OpenSectionItemParams
import com.calravel.pra.metrics.google.UnderwritingOpParams
import com.calravel.pra.metrics.sectionName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

internal class PmaAnalyticsJsInterface(
    private val channel: Station,
    private val stationLayout: StationLayout,
    private val analytics: Analytics
) {
    /**
     * ignoreUnknownKeys lets the page send extra fields. coerceInputValues makes an unrecognised
     * format such as "text" fall back to the default null instead of failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
    private val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun sendUnderwritingImpression(campaignName: String) {
        runOnUi {
            analytics.underwritingImpression(underwritingOpParams(campaignName))
        }
    }

    @JavascriptInterface
    fun sendUnderwritingClick(campaignName: String) {
        runOnUi {
            analytics.underwritingClick(underwritingOpParams(campaignName))
        }
    }

    @JavascriptInterface
    fun sendUnderwritingSkip(campaignName: String) {
        runOnUi {
            analytics.underwritingSkip(underwritingOpParams(campaignName))
        }
    }

    /**
     * The campaign name fills the title slot, and the source label embeds the layout id, e.g.
     * "HTML Section: 42".
     */
    private fun underwritingOpParams(title: String): UnderwritingOpParams {
        return UnderwritingOpParams(
            channel.id.toString(),
            channel.name,
            "HTML Section: ${stationLayout.id}",
            title,
            "HTML",
            null,
            "Live", // always reported as Live
            stationLayout.sectionName(),
            null,
        )
    }

    @JavascriptInterface
    fun openSectionItemWithJson(input: String) = tryOrLogOnUi(TAG) {
        // Decoding runs inside the posted block, so malformed JSON or a missing title throws here
        // and is logged by tryOrLogOnUi with no event sent. Example input: {"title":"Ep
        // 1","format":"video"}.
        val d = json.decodeFromString<OpenSegmentJsonInput>(input)
        analytics.openSectionItem(createOpenSectionItem(d))
    }

    @JavascriptInterface
    fun openOnDemandItemWithJson(input: String) = tryOrLogOnUi(TAG) {
        // If program is absent, requireNotNull throws IllegalArgumentException, which is logged,
        // and openOnDemandItem is never called.
        val d = json.decodeFromString<OpenSegmentJsonInput>(input)
        analytics.openOnDemandItem(createOpenOnDemandItemParams(d))
    }

    private fun createOpenSectionItem(
        params: OpenSegmentJsonInput
    ): OpenSectionItemParams {
        // format is reported as the enum constant's name ("audio" or "video"), or null when the
        // page omitted it or sent an unknown value.
        return OpenSectionItemParams(
            stationId = channel.id.toString(),
            stationName = channel.name,
            sectionName = stationLayout.sectionName(),
            title = params.title,
            streamOffset = null, // not sent
            format = params.format?.name,
        )
    }

    private fun createOpenOnDemandItemParams(
        params: OpenSegmentJsonInput
    ): OpenOnDemandItemParams {
        return OpenOnDemandItemParams(
            stationId = channel.id.toString(),
            stationName = channel.name,
            program = requireNotNull(params.program) { "'program' is required" },
            title = params.title,
            streamOffset = null, // not sent
            format = params.format?.name,
        )
    }

    @Serializable
    data class OpenSegmentJsonInput(
        val title: String,
        val format: Format? = null,
        val program: String? = null,
    ) {
        /**
         * Constants are lowercase because decoding matches them against the JSON strings by exact
         * name.
         */
        enum class Format { audio, video }
    }

    private fun runOnUi(block: () -> Unit) {
        handler.post { block() }
    }

    /**
     * Exceptions are caught inside the main-thread block so bad page input cannot crash the UI
     * thread. The underwriting methods use plain runOnUi and have no such guard.
     */
    private fun tryOrLogOnUi(tag: String, block: () -> Unit) = runOnUi {
        try {
            block()
        } catch (e: Exception) {
            Log.w(tag, e)
        }
    }

    companion object {
        const val TAG = "PmaAnalyticsJsInterface"
        const val INTERFACE_NAME = "PmaAndroidAnalytics"

        /**
         * Objects added this way become visible to page script only after the WebView's next page
         * load.
         */
        fun installIn(
            webView: WebView,
            channel: Station,
            stationLayout: StationLayout,
            analytics: Analytics,
        ): PmaAnalyticsJsInterface {
            val jsInterface = PmaAnalyticsJsInterface(channel, stationLayout, analytics)
            webView.addJavascriptInterface(jsInterface, INTERFACE_NAME)
            return jsInterface
        }
    }
}
