/*
 * Shows a web page in an in-app browser screen, driven by launch arguments that carry an address,
 * a title, an optional segment and optional audio. onViewCreated sets up the WebView and its
 * clients, queues audio for the player and then loads the page. The page start and finish
 * callbacks call syncMenuItems, so the back and forward items follow the WebView history. Menu
 * handlers read the uri and segment fields filled in onViewCreated. The back and forward item
 * references exist only after onPrepareOptionsMenu has run.
 */
package com.calravel.pma.feature.main.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.LayoutWebBinding
import com.calravel.pma.bundleOfLaunchArgs
import com.calravel.pma.common.android.setIconColor
import com.calravel.pma.common.android.setTitleColor
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.core.navigation.NavUtils
import com.calravel.pma.core.navigation.NavigationDatasource
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions
import com.calravel.pma.feature.main.logic.openLinkInBrowserStationOverride
import com.calravel.pma.feature.main.view.live.PmaNavigationJsInterface
import com.calravel.pma.feature.main.view.ondemand.UrlLoadingOverrider
import com.calravel.pma.feature.player.ui.PlayerControlHelper
import com.calravel.pma.feature.share.presenter.ShareSegmentNavigationRequest
import com.calravel.pma.getLaunchArgs
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class WebFragment : Hilt_WebFragment(R.layout.layout_web) {
    internal val vb by viewBinding(LayoutWebBinding::bind)

    /**
     * Captured in onPrepareOptionsMenu so syncMenuItems can toggle its visibility; null until the
     * menu is prepared.
     */
    private var menuItemBack: MenuItem? = null

    private var menuItemForward: MenuItem? = null

    /**
     * Launch address, reused by refresh, open-in-browser and the share fallback.
     */
    private var uri: Uri? = null

    /**
     * Null when the launch arguments carry no segment, in which case sharing uses the title and
     * address instead.
     */
    private var segment: Segment? = null

    /**
     * Re-reads the launch arguments on every access; the cast throws if they are of another type.
     */
    private val args: WebActivity.Arguments
        get() = getLaunchArgs() as WebActivity.Arguments

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = args
        val title = args.title ?: "Browser"
        uri = args.uri
        // The !! throws if the host activity has no action bar.
        actionBar!!.run {
            setTitle(title)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        with(vb.webView.settings) {
            setupWebViewSettings(this)
        }
        PmaNavigationJsInterface.installIn(vb.webView)
        vb.webView.webChromeClient = WebChromeClientWithLocation(requireActivity())
        // Both page start and page finish resync the back and forward items, since history can
        // change at either point.
        vb.webView.webViewClient = object : UrlLoadingOverrider(
            openBySystem = openLinkInBrowserStationOverride(),
            progressBar = vb.progressBar
        ) {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                syncMenuItems()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                syncMenuItems()
            }
        }
        // Compares only the last path segment, ignoring case, so the query is left out:
        // "/files/Report.PDF?x=1" matches "pdf". A null last segment gives false.
        fun Uri.hasFileExt(ext: String) =
            (lastPathSegment?.lowercase(Locale.ROOT)
                ?.endsWith(".${ext.lowercase(Locale.ROOT)}") == true)
        // PDF downloads are opened through the online document viewer
        vb.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                // Shadows the uri field inside the listener.
                val uri = url.toUri()
                // Any download that is not a PDF is handed as-is to whatever app handles
                // ACTION_VIEW for that address.
                data = when {
                    uri.hasFileExt("pdf") -> {
                        "https://docs.google.com/viewer".toUri().buildUpon()
                            .appendQueryParameter("url", url).build()
                    }
                    else -> uri
                }
            })
        }
        // setup player
        if (args.showPlayer && !args.audioUrl.isNullOrEmpty()) {
            // Queued only when showPlayer is set and audioUrl is non-empty; the queued segment
            // takes the screen title.
            PlayerControlHelper.Enqueuer.enqueuedSegment = Segment().apply {
                this.title = title
                audioUrl = args.audioUrl
            }
        }

        // A null uri loads an empty plain-text page instead.
        loadUrl(uri)
        args.segment?.let {
            segment = it
        }
    }

    override fun onDestroyView() {
        // Swapping in a plain WebViewClient detaches the anonymous client, whose callbacks use vb
        // and syncMenuItems, before the view is destroyed.
        vb.webView.webViewClient = WebViewClient()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items already in the menu, so only this fragment's items remain.
        menu.clear()
        inflater.inflate(R.menu.webbrowser_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.more).setIcon(R.drawable.abc_ic_menu_overflow_material)
        menuItemBack = menu.findItem(R.id.menu_back)?.apply {
            setTitleColor(resources.getColor(R.color.actionbar_icons))
        }
        menuItemForward = menu.findItem(R.id.menu_forward)?.apply {
            setTitleColor(resources.getColor(R.color.actionbar_icons))
        }
        // The share item is required: if it is missing, error throws IllegalStateException.
        menu.findItem(R.id.menu_share)?.run {
            setIconColor(resources.getColor(R.color.actionbar_icons))
            isVisible = isShareMenuVisible(args)
        } ?: error("can't find menu item")
        // Applies the current WebView history to the items just captured.
        syncMenuItems()
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * With no segment the share item is always shown; with one, it shows only if its option count
     * is above zero, so a count of 0 hides it.
     */
    private fun isShareMenuVisible(arguments: WebActivity.Arguments): Boolean {
        return arguments.segment?.let {
            CountSegmentShareMenuOptions(requireContext())(it) > 0
        } ?: true
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_back -> {
                if (vb.webView.canGoBack()) vb.webView.goBack()
            }
            R.id.menu_forward -> {
                if (vb.webView.canGoForward()) vb.webView.goForward()
            }
            R.id.menu_refresh -> {
                loadUrl(uri)
            }
            R.id.menu_browser -> {
                startInBrowser(uri?.toString())
            }
            R.id.menu_share -> {
                onMenuShareSelected()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onMenuShareSelected() {
        // With exactly one share option the request preselects index 0; with any other count it
        // carries no index.
        val navigationRequest = segment?.let {
            if (CountSegmentShareMenuOptions(requireContext())(it) == 1) {
                ShareSegmentNavigationRequest(it, shareItemIndex = 0)
            } else {
                ShareSegmentNavigationRequest(it)
            }
        } ?: run {
            // The launch title wins over the page title; if neither exists, the message is an
            // empty string.
            val title = args.title ?: vb.webView.title.orEmpty()
            ShareSegmentNavigationRequest(message = title, linkToContent = uri?.toString())
        }
        with(requireContext().applicationContext as App) {
            navigation.router.navigate(navigationRequest)
        }
    }

    internal fun syncMenuItems() {
        // Forward visibility is updated only once the back item exists, so neither item changes
        // before the menu is prepared.
        menuItemBack?.run {
            isVisible = vb.webView.canGoBack()
            menuItemForward?.isVisible = vb.webView.canGoForward()
        }
    }

    /**
     * Stops the current load, replaces the content with an empty plain-text page and reloads it,
     * which leaves the view blank.
     */
    internal fun stopLoading() {
        vb.webView.stopLoading()
        vb.webView.loadUrl("data:text/plain;utf-8,")
        vb.webView.reload()
    }

    private fun loadUrl(uri: Uri?) {
        vb.progressBar.isVisible = true
        vb.webView.loadUrl(uri?.toString() ?: DATA_EMPTY)
    }

    companion object {

        private const val DATA_EMPTY = "data:text/plain;utf-8,"

        /**
         * Navigates only if createBrowserNavigation returns non-null; App.ctx()!! throws when
         * there is no application context.
         */
        fun startInBrowser(url: String?) {
            NavigationDatasource.createBrowserNavigation(url)
                ?.let { App.ctx()!!.navigation.router.navigate(it) }
        }

        fun bundleOfLaunchArgs(url: String, title: String) =
            com.calravel.pma.bundleOfLaunchArgs(WebActivity.Arguments(uri = NavUtils.fixHttpUrl(url), title = title))

        internal fun setupWebViewSettings(settings: WebSettings) {
            settings.run {
                allowFileAccess = true
                builtInZoomControls = true
                domStorageEnabled = true
                setGeolocationEnabled(true)
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                loadsImagesAutomatically = true
                loadWithOverviewMode = true
                pluginState = WebSettings.PluginState.ON
                useWideViewPort = true
                // Appends the app's agent token, after a space, to the WebView's default user
                // agent.
                userAgentString += " " + App.userAgent

                // Media may autoplay without a user gesture only when the startVideosAutomatically
                // resource is true.
                mediaPlaybackRequiresUserGesture = !App.ctx()!!.resources.getBoolean(R.bool.startVideosAutomatically)
            }
            // Compatibility mode lets a secure page load some plain-http subresources, such as
            // images.
            setMixedContentMode(settings)
            settings.builtInZoomControls = true
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            settings.displayZoomControls = false
        }

        private fun setMixedContentMode(settings: WebSettings) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }
}
