/*
 * Binds a StationLayout into the WebView that is this holder's item view. Each bind enables
 * JavaScript and DOM storage, routes resource requests through shouldInterceptResourceRequest,
 * applies the section height and loads the feed url. The navigation, player and analytics
 * JavaScript interfaces are installed only once per holder, so the analytics interface keeps the
 * station and the layout from the first bind, even when the holder is rebound to another layout.
 */
package com.calravel.pma.feature.main.view.live

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.ui.dp2px
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.ui.webview.PmaAnalyticsJsInterface
import com.calravel.pma.feature.main.ui.webview.shouldInterceptResourceRequest

/**
 * An HTML station layout: its feed url in a web view, as high as the layout's section height
 * (in dp) when one is set. Pages can call the app's navigation, player and analytics interfaces.
 */
internal class HtmlHolder(
    parent: ViewGroup,
    private val station: Station,
) : Holder<LiveItemViewType.HTML, StationLayout>(parent.inflate(R.layout.item_live_html)) {

    private val webView = itemView as WebView
    /**
     * Guards the one-time install. The installed interfaces stay on the WebView across rebinds.
     */
    private var analyticsInstalled = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBind(item: StationLayout) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Each resource request is offered to shouldInterceptResourceRequest. A null result
            // lets WebView load the request normally.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                shouldInterceptResourceRequest(request, view.context)
        }
        if (!analyticsInstalled) {
            analyticsInstalled = true
            PmaNavigationJsInterface.installIn(webView)
            PmaPlayerJsInterface.installIn(webView)
            PmaAnalyticsJsInterface.installIn(webView, station, item, App.ctx().metrics().analytics())
        }
        // The height is changed only when the layout sets one, so a rebound holder keeps the
        // previous height when the new layout has none. The value goes through dp2px and is
        // truncated to an int.
        item.sectionHeight?.let { height ->
            webView.layoutParams = webView.layoutParams.apply { this.height = height.toFloat().dp2px.toInt() }
        }
        // A null feed url loads about:blank, which also replaces the page left by an earlier bind.
        webView.loadUrl(item.feedUrl ?: "about:blank")
    }
}
