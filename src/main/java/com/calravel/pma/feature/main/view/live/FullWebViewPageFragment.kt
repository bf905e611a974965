/*
 * Shows one station's Live page: the layouts before the first full-web-view layout are drawn as
 * static views above a WebView, which loads that layout's feed URL. The station id comes from the
 * arguments set by newInstance, and the station is looked up again through the App model on every
 * read of station. onViewCreated configures the WebView before it installs the JS interface and
 * loads the page. onResume and onPause connect and disconnect that interface around the WebView's
 * own resume and pause. The back, forward and refresh buttons are enabled or disabled from the
 * WebView's history and page-load callbacks.
 */
package com.calravel.pma.feature.main.view.live

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.ItemLiveHtmlNavbarBinding
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.interactor.DisplayFullWebViewUseCase
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FullWebViewPageFragment : Hilt_FullWebViewPageFragment(R.layout.item_live_html_navbar) {

    /**
     * This is read lazily from the arguments. Without newInstance, requireArguments throws, and a
     * bundle without the key yields 0.
     */
    private val stationId: Int by lazy { requireArguments().getInt(KEY_STATION_ID) }
    internal val vb by viewBinding(ItemLiveHtmlNavbarBinding::bind)
    private lateinit var jsInterface: PmaPlayerJsInterface
    private var stationLayoutAdapter: StationLayoutAdapter? = null

    companion object {
        private const val KEY_STATION_ID = "KEY_STATION_ID"

        fun newInstance(stationId: Int): FullWebViewPageFragment {
            return FullWebViewPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_STATION_ID, stationId)
                }
            }
        }
    }

    private val station: Station
        get() {
            val station = (requireContext().applicationContext as App)
                .model()
                .getStation(
                    stationId
                )
            // An unknown id makes every read of station throw, including the one in onViewCreated.
            if (station != null) {
                return station
            }
            else {
                throw IllegalStateException("Cannot find station with id $stationId.")
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initWebView()
        jsInterface = PmaPlayerJsInterface.installIn(vb.webView)
        updateWith(station)
    }

    private fun updateWith(station: Station) {
        val liveStationLayouts = App.ctx()!!
            .model()
            .getLiveStationLayouts(station)

        // Only the layouts before the first full-web-view one become static views. For example,
        // with [banner, text, web, banner] the first two are shown, and everything from the web
        // layout onward is left out.
        showStaticStationLayouts(
            station,
            liveStationLayouts.takeWhile { !with(DisplayFullWebViewUseCase) { it.isFullWebView() } },
        )

        // first throws if no layout is a full web view, so the station needs at least one. A null
        // feedUrl loads a blank page instead.
        val stationLayout = liveStationLayouts.first { with(DisplayFullWebViewUseCase) { it.isFullWebView() } }
        vb.webView.loadUrl(stationLayout.feedUrl ?: "about:blank")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webView = vb.webView
        webView.settings.also { settings ->
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.javaScriptEnabled = true
            settings.loadsImagesAutomatically = true
            settings.loadWithOverviewMode = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.pluginState = WebSettings.PluginState.ON
            // This appends the app's user agent to the WebView's default string rather than
            // replacing it.
            settings.userAgentString += " ${App.userAgent}"
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
        }

        vb.btnBack.setOnClickListener { webView.goBack() }
        vb.btnForward.setOnClickListener { webView.goForward() }
        vb.btnRefresh.setOnClickListener { webView.reload() }

        // Enabled buttons are drawn black, disabled ones light gray.
        fun ImageView.setActiveState(isActive: Boolean) {
            isEnabled = isActive
            setColorFilter(if (isActive) Color.BLACK else Color.LTGRAY)
        }

        // A null argument leaves refresh unchanged, so history updates refresh only the back and
        // forward buttons.
        fun updatePanel(isRefreshEnabled: Boolean? = null) {
            vb.btnBack.setActiveState(webView.canGoBack())
            vb.btnForward.setActiveState(webView.canGoForward())

            if (isRefreshEnabled != null) {
                vb.btnRefresh.setActiveState(isRefreshEnabled)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            private val TAG = "FullWebView"

            override fun onPageFinished(view: WebView, url: String?) {
                updatePanel(true)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // While a page loads, refresh stays disabled until onPageFinished enables it
                // again.
                updatePanel(false)
                vb.btnRefresh.setActiveState(false)
            }

            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                updatePanel()
                super.doUpdateVisitedHistory(view, url, isReload)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        vb.webView.onResume()
        // The interface is connected only after the WebView resumes. onPause reverses the order,
        // disconnecting it before the WebView pauses.
        jsInterface.connect()
    }

    override fun onPause() {
        jsInterface.disconnect()
        vb.webView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The WebView is destroyed whenever the fragment's view goes away, even if the fragment
        // itself is kept.
        vb.webView.destroy()
        super.onDestroyView()
    }

    private fun showStaticStationLayouts(
        station: Station,
        layouts: List<StationLayout>
    ) {
        // The previous adapter gets an ON_PAUSE event and its views are cleared. It is then
        // removed as a lifecycle observer so it stops following this fragment's lifecycle.
        stationLayoutAdapter?.onStateChanged(this, Lifecycle.Event.ON_PAUSE)
        vb.staticLayout.removeAllViews()
        stationLayoutAdapter?.let(lifecycle::removeObserver)
        val adapter = StationLayoutAdapter.forStationLayouts(station, layouts)

        // If the container has not been laid out or has a layout pending, population waits for the
        // next layout pass. The listener removes itself, so the adapter is observed and populated
        // only once.
        if (!vb.staticLayout.isLaidOut || vb.staticLayout.isLayoutRequested) {
            vb.staticLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)

                    lifecycle.addObserver(adapter)
                    adapter.populateAtopOf(vb.staticLayout)
                }
            })
        } else {
            lifecycle.addObserver(adapter)
            adapter.populateAtopOf(vb.staticLayout)
        }

        // This is kept so that the next call can pause and detach this adapter.
        stationLayoutAdapter = adapter
    }
}
