/*
 * Shows an optional progress bar while a page loads and hides it when loading finishes. It also
 * decides which URLs leave the WebView. When a segment is given, every URL is consumed. The
 * segment's own video URL opens its video launcher, and YouTube links open the in-app player
 * filled with segment metadata. Other http(s) links go to the system browser or the in-app web
 * screen, depending on openBySystem, and sms links go to the system. Without a segment, only
 * mailto links, plus http links when openBySystem is set, are sent outside; all other URLs load in
 * the WebView.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.calravel.player.util.Youtube
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.view.SegmentDetailsFragment
import com.calravel.pma.feature.main.view.VideoPlayerActivity
import com.calravel.pma.feature.main.view.WebActivity
import com.calravel.pma.feature.main.view.WebFragment

open class UrlLoadingOverrider(
    private val segment: Segment? = null,
    private val openBySystem: Boolean = false,
    private val progressBar: ProgressBar? = null,
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        progressBar?.visibility = View.GONE
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        segment?.let { v ->
            val context = view.context
            val uri = Uri.parse(url)
            when {
                // about:blank is matched first, so it is consumed and nothing is opened.
                ABOUT_BLANK == url -> {}
                // This check comes before the generic http branch, so the segment's own video URL
                // is not treated as an ordinary link.
                url.equals(v.videoUrl, ignoreCase = true) -> {
                    SegmentDetailsFragment.segmentVideoLauncher(v).start(context)
                }
                // contains("http") matches both http and https schemes.
                uri.scheme?.contains("http", ignoreCase = true) == true -> {
                    if (Youtube.findYoutubeId(url) != null) {
                        VideoPlayerActivity.Arguments().also {
                            it.imageUrl = v.imageUrl
                            it.videoUrl = url
                            it.videoTitle = Html.fromHtml(v.title).toString()
                            it.videoSubtitle = v.formatAuthors()
                            it.shareUrl = v.url
                            it.videoCollection = v.program?.title
                            it.autoplay = true
                            it.fullscreen = true
                        }.start(context)
                    } else {
                        if (openBySystem) {
                            WebFragment.startInBrowser(url)
                        } else {
                            WebActivity.startActivity(context, Uri.parse(url), "Browser")
                        }
                    }
                }
                uri.scheme?.contains("sms", ignoreCase = true) == true -> {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            // Returning true for every URL in the segment case means the WebView never navigates
            // by itself, even for schemes that matched no branch.
            return true
        } ?: return when {
            url.startsWith("mailto:") -> {
                view.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                true
            }
            // originalUrl is null before the WebView has loaded a page, so the first load stays in
            // the view. Any later http link goes to the browser.
            url.startsWith("http") && openBySystem && view.originalUrl != null -> {
                WebFragment.startInBrowser(url)
                true
            }
            else -> false
        }

    }

    companion object {
        private const val ABOUT_BLANK = "about:blank"
    }
}
