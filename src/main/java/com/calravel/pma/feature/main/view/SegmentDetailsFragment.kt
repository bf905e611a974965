/*
 * Displays one segment in a WebView under a toolbar that has back, share and a tappable header
 * logo. In onViewCreated, view-model navigation events are routed to the app router, the toolbar
 * is built, and the WebView is configured. The WebView is then either given a locally generated
 * HTML page or pointed at the segment URL, depending on segmentArguments.useHtmlTemplate. In the
 * template path with audio, a JS interface is installed that onResume connects and onPause
 * disconnects. onSegmentChanged later swaps the loaded URL and records the change in metrics.
 */
package com.calravel.pma.feature.main.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.postDelayed
import androidx.fragment.app.viewModels
import com.google.common.net.MediaType
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.LayoutPledgeCenterImageBinding
import com.calravel.databinding.MainFragmentSegmentDetailsBinding
import com.calravel.pma.common.android.getRawTextOrNull
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.core.navigation.NavigationHelper
import com.calravel.pma.feature.main.presenter.ArgumentsProvider
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel
import com.calravel.pma.feature.main.view.live.PmaPlayerJsInterface
import com.calravel.pma.feature.main.view.ondemand.UrlLoadingOverrider
import com.calravel.rbm.impl.TimeUtils
import dagger.hilt.android.AndroidEntryPoint
import java.net.MalformedURLException
import java.net.URL
import kotlin.text.Charsets

@AndroidEntryPoint
class SegmentDetailsFragment(
    var segment: Segment,
    val segmentArguments: SegmentDetailsActivity.Arguments
) : Hilt_SegmentDetailsFragment(R.layout.main_fragment_segment_details) {

    private val viewModel: SegmentDetailsViewModel by viewModels()

    private val viewBinding by viewBinding(MainFragmentSegmentDetailsBinding::bind)

    private var pmaPlayerJsInterface: PmaPlayerJsInterface? = null

    /**
     * Runs when the fragment is constructed, so the arguments are registered before the lazy
     * viewModel is first read in onViewCreated.
     */
    init {
        with(ArgumentsProvider) {
            putViewModelArguments(
                SegmentDetailsViewModel.Arguments(segment)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val router = (requireContext().applicationContext as App).navigation.router
        viewModel.navigation
            .observe(viewLifecycleOwner, router::navigate)

        init(viewBinding.toolbarRoot.toolbar)

        viewBinding.contentWebView.init().let { webView ->
            if (segmentArguments.useHtmlTemplate) {
                webView.webViewClient = UrlLoadingOverrider(segment, segmentArguments.openInBrowser)

                // For local HTML pages, resource URLs are resolved against base URL.
                var baseUrl = "file:///android_asset/"
                try {
                    val url = URL(segment.url)
                    baseUrl = url.protocol + "://" + url.host
                } catch (ignored: MalformedURLException) {
                }

                // The controls HTML is read only for audio segments. getRawTextOrNull may still
                // yield null, and the JS interface is installed only when it does not. Otherwise
                // pmaPlayerJsInterface stays null and the onResume/onPause calls do nothing.
                val mediaControlsHtml = if (segment.hasAudio()) {
                    requireContext().getRawTextOrNull(R.raw.newsDetailSubtitleMediaControlsHtml)
                } else {
                    null
                }
                if (mediaControlsHtml != null) {
                    pmaPlayerJsInterface = PmaPlayerJsInterface.installIn(webView, segment)
                }

                val htmlConfiguration = SegmentDetailsHtmlConfig(mediaControlsHtml)
                val html =
                    createHtmlPage(requireContext(), segment, htmlConfiguration)
                webView.loadDataWithBaseURL(
                    baseUrl,
                    html,
                    MediaType.HTML_UTF_8.withoutParameters().toString(),
                    Charsets.UTF_8.name(),
                    null
                )
                // The page is built in memory and loaded at once, so the progress bar is hidden
                // right away.
                viewBinding.progressBar.visibility = View.GONE
            } else {
                Log.i(TAG, "segment url: ${segment.url}")
                webView.settings.loadWithOverviewMode = true
                webView.settings.useWideViewPort = true
                // Unlike the template branch, the overrider gets no segment but does get the
                // progress bar.
                webView.webViewClient = UrlLoadingOverrider(null, segmentArguments.openInBrowser, viewBinding.progressBar)
                webView.loadUrl(segment.url ?: "about:blank")
                val progressBar = viewBinding.progressBar
                // Hides the bar after BROWSER_PROGRESS_MAX_INTERVAL_MILLIS whatever the page's
                // load state, so it cannot spin forever.
                progressBar.postDelayed(BROWSER_PROGRESS_MAX_INTERVAL_MILLIS) {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        pmaPlayerJsInterface?.connect()
    }

    override fun onPause() {
        // Disconnects before super.onPause, mirroring onResume, which connects after
        // super.onResume.
        pmaPlayerJsInterface?.disconnect()
        super.onPause()
    }

    private fun init(toolbar: Toolbar) {
        MenuInflater(toolbar.context)
            .inflate(R.menu.segment_details_menu, toolbar.menu)

        toolbar.setNavigationContentDescription(R.string.ab_navigation_back_cd)
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // with brings SegmentDetailsActivity's applyActionBarIconColor extension into scope for
        // the inflated menu.
        with(SegmentDetailsActivity) { toolbar.menu.applyActionBarIconColor(toolbar.resources) }
        // Share is both hidden and disabled when the view model reports it unavailable. A menu
        // without the item is skipped.
        toolbar.menu.findItem(R.id.menu_share)?.let { shareItem ->
            shareItem.isVisible = viewModel.isShareMenuAvailable
            shareItem.isEnabled = viewModel.isShareMenuAvailable
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected)
        // Joins the argument title and the HTML-stripped segment title, dropping null and blank
        // parts. For example, "News" and "<b>Storm</b>" give "News Storm".
        toolbar.contentDescription = listOfNotNull(
            segmentArguments.title,
            Html.fromHtml(segment.title),
        ).filterNot { it.isBlank() }.joinToString(" ")

        // The focus event is sent 300 ms after this setup returns rather than immediately.
        @Suppress("MagicNumber")
        toolbar.postDelayed(300) {
            toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        setupHeaderLogo()
    }

    /**
     * Inflates the header layout on its own and installs it as the toolbar's custom view in place
     * of the title. Tapping the logo triggers cross-activity header navigation.
     */
    private fun setupHeaderLogo() {
        // binding for layout_pledge_center_image
        val headerLinks = LayoutPledgeCenterImageBinding.inflate(layoutInflater)

        headerLinks.headerLogo.setOnClickListener {
            with(NavigationHelper) { requireActivity().performHeaderLogoCrossActivityNavigation() }
        }

        // hide the pledge image view in Segment screen
        headerLinks.pledgeImageView.visibility = View.GONE

        // embed the XML in place of the toolbar title
        viewBinding.toolbarRoot.setToolbarCustomView(headerLinks.root, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_VERTICAL
        ))
    }

    /**
     * Sets up the WebView and returns the same instance, allowing onViewCreated to chain it with
     * let. App.userAgent is appended to the default agent string after a space.
     */
    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    private fun WebView.init(): WebView {
        setBackgroundColor(context.getColorCompat(R.color.segment_details_background))
        webChromeClient = WebChromeClientWithFullscreen(requireActivity())
        with(settings) {
            allowFileAccess = true
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            pluginState = WebSettings.PluginState.ON
            userAgentString = userAgentString + " " + App.userAgent
        }
        return this
    }

    /**
     * An equal segment returns early, so neither a reload nor a metrics event happens. Otherwise
     * the new URL, or about:blank when null, is loaded, and openSegment is recorded with the
     * parent name.
     */
    internal fun onSegmentChanged(segment: Segment) {
        if (segment == this.segment) {
            // The segment is same, ignore.
            return
        }
        this.segment = segment

        val url = segment.url
        viewBinding.contentWebView.loadUrl(url ?: "about:blank")

        (requireContext().applicationContext as App).metrics().openSegment(
            segment,
            segmentArguments.parentName
        )
    }

    /**
     * Stops the current load, replaces the page with empty HTML, then reloads, which drops any
     * media the page was playing.
     */
    fun stopWebViewAudio() {
        with(viewBinding.contentWebView) {
            stopLoading()
            loadData("", "text/html", "utf-8")
            reload()
        }
    }

    /**
     * Only the share item is consumed here. Any other id returns false so the item is left to
     * other handlers.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                viewModel.onUserClickShare()
                true
            }
            else -> false
        }
    }

    companion object {
        private const val TAG = "SegmentDetailsFragment"

        /**
         * Twenty-five seconds, computed through TimeUtils.seconds.
         */
        private val BROWSER_PROGRESS_MAX_INTERVAL_MILLIS = TimeUtils.seconds(25)

        /**
         * Builds player arguments from the segment. The title is stripped of HTML, and the
         * description has linkBlockOrEmpty appended before parsing, so its markup becomes styled
         * text. The collection is null when the segment has no program.
         */
        fun segmentVideoLauncher(segment: Segment) = VideoPlayerActivity.Arguments().apply {
            this.segment = segment
            this.imageUrl = segment.imageUrl
            this.videoUrl = segment.videoUrl
            this.videoTitle = Html.fromHtml(segment.title).toString()
            this.description = Html.fromHtml(
                segment.segmentDescription + linkBlockOrEmpty(segment)
            )
            this.videoSubtitle = segment.formatAuthors()
            this.shareUrl = segment.url
            this.videoCollection = segment.program?.title
        }
    }
}
