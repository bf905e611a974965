/*
 * Shows one visual ad from an underwriting in a web view and sizes the view to that ad's aspect
 * ratio. setUnderwriting stores the data and, once the view is attached, picks an ad for the
 * current width. onMeasure picks again for the offered size, shrinks one side to the ad's ratio,
 * and reloads when the chosen ad changed. reloadVisual loads the ad's URL or raw HTML, clears the
 * click flags and reports an impression. A tap opens the ad's click URL directly; otherwise a tap
 * on a loaded ad goes to the page, and onPageStarted stops the navigation that follows and opens
 * it as an intent.
 */
package com.calravel.pma.feature.main.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import com.calravel.App
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pra.metrics.google.UnderwritingOpParams

/**
 * Display selected underwriting. Reload underwriting when size of view changes.
 */
class UnderwritingWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WebView(context, attrs, defStyleAttr, defStyleRes), View.OnTouchListener {
    /**
     * Set by onTouch when a tap on a loaded ad is passed to the page, and used up by
     * onPageStarted, so only the next navigation after that tap becomes an external open; each
     * reload clears it.
     */
    private var isBannerClicked = false
    /**
     * True once onPageFinished fires for the current load; reloadVisual sets it back to false, so
     * taps made while loading are swallowed.
     */
    private var adLoaded = false

    /**
     * Have to reload underwriting?
     */
    private var needReload = false
    /**
     * Set by setUnderwriting; if the view was not attached then, onAttachedToWindow applies the
     * change once the view has been laid out.
     */
    private var underwritingChanged = false
    /**
     * Makes onChangeUnderwriting reload even when the same ad object is picked again; reloadVisual
     * clears it.
     */
    private var forceReload = false
    private var adPlacementMetrics: AdPlacementMetrics? = null

    var selectedAd: VisualAd? = null
        private set

    /**
     * see [VisualAd.type]
     */
    var adType: VisualAd.Type = VisualAd.Type.BANNER

    private var underwriting: Underwriting? = null
    /**
     * Width divided by height of selectedAd, or 0 when there is no ad, which onMeasure treats as
     * keeping the measured size.
     */
    private var ratio = 0f

    /**
     * Callback for underwriting load of web view is finished
     */
    private var onLoadedListener: Runnable? = null

    /**
     * Used only to tell a confirmed single tap from other touch events.
     */
    private val gestureDetector = GestureDetector(context, SingleTapConfirm)

    init {
        with(settings) {
            @Suppress("DEPRECATION")
            setSavePassword(false)

            @Suppress("DEPRECATION")
            saveFormData = false
            setSupportZoom(false)
            useWideViewPort = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            loadWithOverviewMode = true

            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            javaScriptEnabled = true
        }

        webViewClient = UnderwritingWebViewClient()

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        // Touches reach onTouch first; returning false lets the web view handle them as well.
        setOnTouchListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only apply a pending underwriting once real width and height exist; before the first
        // layout, onMeasure does the picking.
        if (ViewCompat.isLaidOut(this) && underwritingChanged) {
            onChangeUnderwriting()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // The ad is picked for the size the parent offers, so the ratio below belongs to that
        // size.
        updateVisualAd(width = measuredWidth, height = measuredHeight)

        val notChangedRatio = (measuredWidth.toFloat() / measuredHeight)
        var newHeight = measuredHeight
        var newWidth = measuredWidth
        // Shrink one side so the view keeps the aspect ratio of the selected ad.
        if (!ratio.isNaN() && ratio != 0f) {
            // Example: offered 1080x400 (ratio 2.7) with a 320x50 ad (ratio 6.4) keeps width 1080
            // and sets height 1080/6.4 = 168; with a 300x250 ad (ratio 1.2) height stays 400 and
            // width becomes 400*1.2 = 480.
            if (ratio > notChangedRatio) {
                newHeight = (measuredWidth / ratio).toInt()
            } else {
                newWidth = (measuredHeight * ratio).toInt()
            }
        }

        setMeasuredDimension(newWidth, newHeight)
        // Load only after the new size is set; onSizeChanged checks the same flag, and
        // reloadVisual clears it, so one layout loads once.
        if (needReload) {
            reloadVisual()
        }
    }


    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)

        // Load actual data if we already have shrinked/stretched view but visual data is not loaded yet.
        if (needReload) {
            reloadVisual()
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // With no ad, the touch is consumed so the page gets nothing.
        val visualAd = selectedAd ?: return true

        // SingleTapConfirm returns true only from onSingleTapUp, so down, move and other events
        // return false here and reach the web view unchanged.
        if (!gestureDetector.onTouchEvent(event)) {
            return false
        }

        val clickUrl = visualAd.clickUrl

        if (LangUtils.isNotEmpty(clickUrl)) {
            processOpenUrl(clickUrl)
            // stop touch event processing here. this prevents processOpenUrl from being called twice
            return true
        }

        // Once the ad is loaded, let the web view take the click; the target is opened in onPageStarted
        if (adLoaded) {
            isBannerClicked = true
            return false
        }
        // A tap before the page has finished loading is swallowed.
        return true
    }


    /**
     * Pick the best visual ad and save its size.
     */
    private fun updateVisualAd(width: Int, height: Int) {
        val underwriting = underwriting
        val visualAd = underwriting?.pickTheBestAdSize(context, adType, width)

        // Identity check: picking the same VisualAd instance again on each measure pass does not
        // cause a reload.
        val underwritingChanged = selectedAd !== visualAd
        this.selectedAd = visualAd

        // The OR keeps a reload that is still pending from an earlier pick.
        needReload = underwritingChanged or needReload

        ratio = if (visualAd != null) visualAd.width.toFloat() / visualAd.height else 0F
    }

    /**
     * Applies the change at once when attached, or defers it to onAttachedToWindow; forceReload
     * reloads even if the picked ad is unchanged.
     */
    fun setUnderwriting(underwriting: Underwriting?, adPlacementMetrics: AdPlacementMetrics, forceReload: Boolean) {
        this.underwriting = underwriting
        this.underwritingChanged = true
        this.adPlacementMetrics = adPlacementMetrics
        this.forceReload = forceReload

        if (isAttachedToWindow) {
            onChangeUnderwriting()
        }
    }

    fun setOnLoadedListener(onLoadedListener: Runnable?) {
        this.onLoadedListener = onLoadedListener
    }

    private fun onChangeUnderwriting() {
        this.underwritingChanged = false

        // Uses the current laid-out size; requestLayout below then lets onMeasure fit the view to
        // the new ad's ratio.
        updateVisualAd(width, height)
        if (needReload || forceReload) {
            reloadVisual()
        }

        requestLayout()
    }


    private fun reloadVisual() {
        if (forceReload) {
            Log.d(TAG, "forced.")
        }
        // Flags are cleared before loading, so further calls in the same layout pass do not load
        // again.
        needReload = false
        forceReload = false

        val visualAd = selectedAd
        val data = underwriting
        if (visualAd != null && data != null) {
            Log.i(
                TAG,
                "Loading ad: id = " + data.underwritingId + "; size = " + visualAd.width + "" + visualAd.height + "; url = " + visualAd.visualUrl
            )
            adLoaded = false
            isBannerClicked = false
            // visualUrl takes precedence over rawHtml; the impression below is reported after
            // either branch, or when neither applies.
            if (visualAd.visualUrl != null) {
                loadUrl(checkNotNull(visualAd.visualUrl))
            } else if (visualAd.rawHtml != null) {
                Log.d(TAG, "Loading ad: use raw html")
                loadDataWithBaseURL(null, checkNotNull(visualAd.rawHtml), "text/html", "UTF-8", null)
            }
            val selectedAd = selectedAd

            if (selectedAd == null) {
                inRelease()
                return
            }

            val adPlacementMetrics = adPlacementMetrics
            if (adPlacementMetrics == null) {
                inRelease()
                return
            }

            // One impression is reported per reload of a non-null ad that has placement metrics.
            App.ctx()!!.metrics().analytics().underwritingImpression(
                createOpParams(
                    selectedAd,
                    adPlacementMetrics
                )
            )
        }
    }

    /**
     * Opens the URL with ACTION_VIEW from the view's context, then reports a click; called from
     * onTouch with the click URL and from onPageStarted with the page's navigation URL. When no
     * activity handles the intent, the error is logged and the click is still reported.
     */
    fun processOpenUrl(url: String?) {
        // Initiate an action, which is usually a web page but can be some other action
        try {
            // May contain a null URL.
            context.startActivity(Intent(Intent.ACTION_VIEW, url?.let { Uri.parse(it) }))

        } catch (ex: ActivityNotFoundException) {
            Log.w(TAG, ex.toString())
        }

        val selectedAd = selectedAd
        if (selectedAd == null) {
            inRelease()
            return
        }

        val adPlacementMetrics = adPlacementMetrics
        if (adPlacementMetrics == null) {
            inRelease()
            return
        }

        App.ctx()!!.metrics().analytics().underwritingClick(
            createOpParams(
                selectedAd,
                adPlacementMetrics
            )
        )
    }


    /**
     * Builds the analytics parameters for the given ad and its placement.
     */
    private fun createOpParams(
        visualAd: VisualAd,
        adPlacementMetrics: AdPlacementMetrics
    ): UnderwritingOpParams {
        // Falls back to the placement name "Underwriting"; a null index is passed on as null.
        val placement = adPlacementMetrics.placement ?: "Underwriting"

        return UnderwritingOpParams(
            visualAd.extras(),
            placement,
            adPlacementMetrics.index?.toString()
        )
    }

    /**
     * Reports a failed check; does nothing in this build.
     */
    private fun inRelease(msg: () -> String = { "Check failed" }) {}


    /**
     * Stateless, so one instance serves every view.
     */
    object SingleTapConfirm : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }


    private inner class UnderwritingWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // After a click on a loaded banner, this will kill any loading, and handle the intent here.
            if (adLoaded && isBannerClicked) {
                isBannerClicked = false
                view.stopLoading()
                processOpenUrl(url)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Runs each time a page finishes loading, making the ad clickable and notifying the
            // listener.
            adLoaded = true

            onLoadedListener?.run()
        }

        override fun onLoadResource(view: WebView, url: String) {
        }
    }

    companion object {
        private const val TAG = "UnderwritingWebView"
    }
}
