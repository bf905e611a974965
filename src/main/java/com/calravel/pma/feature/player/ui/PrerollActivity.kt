/*
 * Plays a full-screen ad before content: either a video ad drawn by the shared audio service
 * player into this screen, or a visual ad shown in a web view. The ad arrives as a serializable
 * intent extra and is stored in a field on every read, so the ad set up by initWithAd always
 * matches the latest intent. The screen closes on a skip tap, a click-through, a timer for
 * visual-only ads, or player events such as reaching a non-ad item, ending or failing. Player
 * callbacks are registered on the shared service player and must be removed in onDestroy.
 */
package com.calravel.pma.feature.player.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.databinding.ActivityPrerollBinding
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import com.calravel.pma.common.rbm.data.extra.VisualAdsExtra
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.logic.AdPlacementMetrics
import com.calravel.pma.feature.player.Player
import com.calravel.pra.metrics.google.UnderwritingOpParams
import com.calravel.rbm.impl.TimeUtils
import java.io.Serializable

/**
 * Полноэкранная реклама (preroll): видео через аудио-плеер или визуальная реклама в webView.
 */
class PrerollActivity :
    BaseActivity(),
    View.OnClickListener,
    View.OnTouchListener {
    private val vb by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPrerollBinding.inflate(layoutInflater)
    }

    private var underwriting: Underwriting? = null
    private var videoPlayer: Player? = null
    private var visualAd: VisualAd? = null
    private var adIsOpening = false

    private val hideProgressOnReady: Player.Callback = MediaReadyCallback()
    private val closeOnItemTransition: Player.Callback = ItemTransitionCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading the extra also stores it in the underwriting field, so a missing ad finishes the
        // activity before any view or ad is set up.
        val intentUnderwriting: Underwriting? = getUnderwriting(intent)
        if (intentUnderwriting == null) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        super.onCreate(savedInstanceState)

        // Stops here if the activity is already finishing once the base setup has run, so no views
        // are inflated for it.
        if (this.isFinishing) return

        setContentView(vb.root)

        initWithAd(intentUnderwriting)
    }

    /**
     * Only a video preroll unlocks rotation; every other case uses the base rule.
     */
    override fun isAllowedToRotate(): Boolean {
        val underwriting = (underwriting)
        return if (underwriting != null && underwriting.hasVideoPreroll()) {
            true
        } else {
            super.isAllowedToRotate()
        }
    }

    /**
     * Because the starter uses CLEAR_TOP and SINGLE_TOP, a new ad can reach a running instance
     * here; a missing ad closes it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val newUnderwriting = getUnderwriting(intent)
        if (newUnderwriting == null) {
            finish()
            return
        }

        initWithAd(newUnderwriting)
    }

    /**
     * Detaches this screen's view and callbacks from the shared player, which outlives the
     * activity.
     */
    override fun onDestroy() {
        videoPlayer?.let { player ->
            player.removeCallback(hideProgressOnReady)
            player.setVisualOutContainer(null)
        }

        App.audioService.removeCallback(closeOnItemTransition)

        super.onDestroy()
    }

    /**
     * Back does nothing, so the user can only leave through skip, a click-through or the player
     * and timer paths.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    /**
     * Any touch on the video area, not just a tap, opens the ad and consumes the event.
     */
    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean =
        if (v.id == R.id.videoView) {
            openAd()
            true
        } else {
            false
        }

    override fun onClick(v: View) {
        if (v.id == R.id.skip) {
            App.ctx()!!
                .metrics()
                .analytics()
                .underwritingSkip(skipMetrics)
            App.audioService.skipToNext()
            finish()
        }
    }

    private fun getUnderwriting(intent: Intent?): Underwriting? {
        underwriting = intent?.getSerializableExtra(EXTRA_UNDERWRITING) as Underwriting?
        return underwriting
    }

    private fun initWithAd(underwriting: Underwriting) {
        with(vb) {
            val skip = this.skip

            // The skip button is only ever made visible here; it starts hidden.
            if (underwriting.allowSkip) {
                skip.visibility = View.VISIBLE
                skip.setOnClickListener(this@PrerollActivity)
            }

            with(App.audioService) {
                if (underwriting.hasAudioPreroll() || underwriting.hasVideoPreroll()) {
                    // Removing before adding keeps a single registration when a new intent calls
                    // this again on the same player.
                    removeCallback(closeOnItemTransition)
                    addCallback(closeOnItemTransition)
                }

                if (underwriting.hasVideoPreroll()) {
                    // A video preroll's click target is picked here; openAd and the metrics
                    // builders rely on it being set.
                    visualAd = selectProperVisual(underwriting)
                    val playerThumbnail = videoView
                    playerThumbnail.setOnTouchListener(this@PrerollActivity)
                    playerThumbnail.visibility = View.VISIBLE

                    // The service player renders its video into this view.
                    setVisualOutContainer(playerThumbnail)
                    removeCallback(hideProgressOnReady)
                    addCallback(hideProgressOnReady)
                    setUseController(false)
                    videoPlayer = this

                    App
                        .ctx()!!
                        .metrics()
                        .analytics()
                        .underwritingImpression(createUnderwritingMetrics())
                } else if (underwriting.hasAnyVisualAd()) {
                    loadWebPage()
                }
            }
        }
    }

    private fun loadWebPage() {
        val webView = vb.webView
        // Kept invisible until the page reports it has loaded, then faded in.
        webView.visibility = View.INVISIBLE
        webView.adType = VisualAd.Type.FULL

        val activity: PrerollActivity = this
        webView.setOnLoadedListener {
            // The visibility check keeps repeated load events from starting the fade again once
            // the view is visible.
            if (webView.visibility != View.VISIBLE) {
                webView.postDelayed({
                    val fadeIn = AlphaAnimation(0f, 1f)
                    fadeIn.interpolator = DecelerateInterpolator()
                    fadeIn.duration = 2000

                    webView.visibility = View.VISIBLE
                    webView.startAnimation(fadeIn)

                    activity.hideProgress()
                }, 1000)
            }
        }
        // The lambda reads the underwriting field when it runs, not the local declared below.
        webView.post(Runnable { webView.setUnderwriting(underwriting, AdPlacementMetrics.Fullscreen, false) })

        val underwriting = underwriting!!
        // With audio, the player callbacks close the screen; without it, a timer does.
        if (!underwriting.hasAudioPreroll()) {
            val delay = underwriting.displayDuration
            // A displayDuration of 0 falls back to 10, e.g. 0 gives TimeUtils.seconds(10) and 15
            // gives TimeUtils.seconds(15), passed to postDelayed, which counts milliseconds.
            webView.postDelayed({ activity.closeScreen() }, TimeUtils.seconds((if (delay == 0) 10 else delay).toLong()).toLong())
        }
    }

    private fun openAd() {
        // Only reachable from the video area, which is wired only after visualAd is set; an ad
        // with no clickUrl ignores the touch.
        val link = visualAd!!.clickUrl ?: return

        // Only this line sets the flag, so at most one click-through runs per activity instance
        // even if touches repeat.
        if (adIsOpening) return
        adIsOpening = true

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        App
            .ctx()!!
            .metrics()
            .analytics()
            .underwritingClick(createUnderwritingMetrics())

        App.audioService.skipToNext()

        closeScreen()
    }

    fun closeScreen() {
        finish()
    }

    fun hideProgress() {
        findViewById<View>(R.id.progress_bar).visibility = View.GONE
    }

    private fun createUnderwritingMetrics(): UnderwritingOpParams {
        val visualAd = visualAd
        val extra: VisualAdsExtra = visualAd!!.extras()
        return UnderwritingOpParams(extra, "Fullscreen", null)
    }

    /**
     * Video prerolls report the chosen visual ad; otherwise the web view's selected ad is used,
     * and its extras may be null.
     */
    private val skipMetrics get() =
        if (underwriting!!.hasVideoPreroll()) {
            createUnderwritingMetrics()
        } else {
            UnderwritingOpParams(vb.webView.selectedAd?.extras(), "Fullscreen", null)
        }

    /**
     * Closes the screen once playback leaves the ad: a non-ad item starts, playback ends, or an
     * error occurs (which first skips ahead).
     */
    private inner class ItemTransitionCallback : Player.Callback {
        override fun onItemTransition(
            src: SbtMediaSource,
            item: SbtMediaItem,
            index: Int,
        ) {
            if (!item.sbtMediaInfo.isAd) closeScreen()
        }

        override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
            if (state === SbtPlayer.PlaybackState.ENDED) closeScreen()
        }

        override fun onError(error: SbtPlayerException) {
            App.audioService.skipToNext()
            closeScreen()
        }
    }

    /**
     * Hides the spinner once the video player is ready.
     */
    private inner class MediaReadyCallback : Player.Callback {
        override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
            if (state === SbtPlayer.PlaybackState.READY) {
                hideProgress()
            }
        }
    }

    companion object {
        private const val TAG = "PrerollActivity"

        private const val EXTRA_UNDERWRITING = "com.calravel.extra.UNDERWRITING"

        /**
         * NEW_TASK lets non-activity contexts start this screen; CLEAR_TOP with SINGLE_TOP reuses
         * an existing instance.
         */
        fun starter(
            context: Context,
            underwriting: Underwriting?,
        ): Intent =
            Intent(context, PrerollActivity::class.java)
                .putExtra(EXTRA_UNDERWRITING, underwriting as Serializable?)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        /** первая полноэкранная реклама, иначе первая из списка */
        fun selectProperVisual(underwriting: Underwriting): VisualAd {
            // E.g. ads [banner, full, full] return the one at index 1; with no full ad the first
            // is returned, and an empty list throws.
            for (ad in underwriting.visualAds) {
                if (ad.isFull()) {
                    return ad
                }
            }

            return underwriting.visualAds[0]
        }
    }
}
