/*
 * Shows a video with a cover image, a play icon, a progress spinner, a share icon, a cast button
 * and a top panel that hides itself after a delay. registerPlayer hands the video container to a
 * Player and listens to its state, which hides the spinner and sets the top panel's visibility.
 * The container also carries the click listener and top panel as tags keyed by SbtPlayer
 * constants, so player code that holds the container can reach them. Tapping the play icon hides
 * the cover and reveals the video unless a remote session is active, then calls the external
 * listener.
 */
package com.calravel.pma.feature.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.player.SbtPlayer
import com.calravel.player.local.SbtPlayerLocal
import com.calravel.player.local.SbtPlayerYoutubeIframe
import com.calravel.player.remote.cast.CastHelper
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.player.Player

/**
 * Видеоплеер с обложкой, кнопкой воспроизведения и верхней панелью.
 */
class VideoPlayerView
/**
 * Generates the overloads needed for both XML inflation and code.
 */
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    var onPlayIconClickListener: (() -> Unit)? = null

    private val cover: ImageView
    private val playIcon: ImageView
    private val videoView: FrameLayout
    private val topPanel: View
    private val progressBar: View
    private val shareIcon: ImageView
    private var player: Player? = null
    private val playerListener: Player.Callback = MyPlayerCallback()

    init {
        inflate(context, R.layout.view_videoplayer, this)

        cover = findViewById(R.id.coverImage)
        playIcon = findViewById(R.id.playIcon)
        videoView = findViewById(R.id.videoView)
        topPanel = findViewById(R.id.topPanel)
        progressBar = findViewById(R.id.progressBar)
        shareIcon = findViewById(R.id.shareIcon)

        playIcon.setOnClickListener { onPlayIconClick() }
        // Video taps reach this view only through the tag, so whatever owns the container must
        // read and install it.
        videoView.setTag(SbtPlayer.VIEW_TAG_CONTAINER_LISTENER, OnClickListener { onVideoViewClick() })
        videoView.setTag(SbtPlayer.VIEW_TAG_TOP_PANEL_VIEW, topPanel)

        val mediaRoute = findViewById<MediaRouteButton>(R.id.media_route_button)
        // The cast button is set up only when CastHelper.isCastOk() allows it; otherwise it stays
        // unconfigured.
        context.applicationContext
            .takeIf { CastHelper.isCastOk() }
            ?.let { CastButtonFactory.setUpMediaRouteButton(it, mediaRoute) }

        // The top panel starts visible and is hidden four seconds after creation.
        showTopPanel()
    }

    private fun handler(): Handler {
        // View.getHandler is null until the view is attached, so a main-looper handler is used
        // instead.
        return handler ?: Handler(Looper.getMainLooper())
    }

    private fun onVideoViewClick() {
        showTopPanel()
    }

    private fun showTopPanel() {
        topPanel.setDisplaying(true)
        // Each call posts its own hide four seconds later.
        handler().postDelayed({ hideTopPanel() }, 4000L)
    }

    private fun hideTopPanel() {
        val anim = AnimationUtils.loadAnimation(topPanel.context, android.R.anim.fade_out)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // Setting GONE only after the fade lets the animation be seen; hiding earlier would
            // cut it off.
            override fun onAnimationEnd(animation: Animation) {
                topPanel.visibility = GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        topPanel.startAnimation(anim)
    }

    fun setCoverImage(imageUrl: String?) {
        val resizerUrl = Resizer.createResizerUriOrNull(imageUrl, Size.Ratio16x9)
        ImageLoader.getInstance().displayImage(resizerUrl, cover)
    }

    fun registerPlayer(newPlayer: Player) {
        // Re-registering the same player would add its callback twice.
        if (this.player === newPlayer) return

        // The previous player is detached first, so only one player draws into videoView.
        unregisterPlayer()

        this.player = newPlayer
        // Runs after the field is set so the YouTube check looks at the new player.
        ensureTopPanelVisibility()

        newPlayer.setVisualOutContainer(videoView)
        newPlayer.addCallback(playerListener)
    }

    fun unregisterPlayer() {
        player?.apply {
            setVisualOutContainer(null)
            removeCallback(playerListener)
        }
        player = null
    }

    fun hideCoverPanel() {
        cover.visibility = GONE
        playIcon.visibility = GONE
    }

    fun showCoverPanel() {
        cover.visibility = VISIBLE
        playIcon.visibility = VISIBLE
    }

    fun hideVideoPanel() {
        videoView.visibility = GONE
        progressBar.visibility = GONE
    }

    fun showVideo() {
        videoView.visibility = VISIBLE
        progressBar.visibility = VISIBLE
    }

    fun setDisplayCast(castHelperIsEnabled: Boolean) {
        findViewById<View?>(R.id.media_route_button)?.setDisplaying(castHelperIsEnabled)
    }

    fun hideProgress() {
        progressBar.visibility = GONE
    }

    fun ensureTopPanelVisibility() {
        // YouTube players get no top panel; all others get it shown.
        topPanel.setDisplaying(!isYouTube(player))
    }

    fun setShareIconAction(action: Runnable?) {
        if (action != null) {
            shareIcon.visibility = VISIBLE
            shareIcon.setOnClickListener { v: View? -> action.run() }
        } else {
            shareIcon.visibility = GONE
            shareIcon.setOnClickListener(null)
        }
    }

    private fun onPlayIconClick() {
        playIcon.visibility = GONE

        // While casting, the cover stays in place of the local video; a null player counts as not
        // remote.
        if (player?.isRemoteSessionEnabled != true) {
            cover.visibility = GONE
            showVideo()
        }

        onPlayIconClickListener?.invoke()
    }

    inner class MyPlayerCallback : Player.Callback {
        override fun onPlayerStateChanged(
            state: SbtPlayer.PlaybackState,
            playWhenReady: Boolean,
        ) {
            // Both READY and PREPARING hide the spinner and recheck the top panel for the current
            // player.
            if (state === SbtPlayer.PlaybackState.READY) {
                hideProgress()
                ensureTopPanelVisibility()
            } else if (state === SbtPlayer.PlaybackState.PREPARING) {
                hideProgress()
                ensureTopPanelVisibility()
            }
        }
    }

    companion object {
        @Deprecated("Don't use. See {@linkplain Player#getUnderlyingLocalPlayer() why}.")
        fun isYouTube(player: Player?): Boolean = isYouTube(player?.underlyingLocalPlayer)

        /**
         * SbtPlayerLocal is judged by the player it wraps, SbtPlayerYoutubeIframe is YouTube, and
         * anything else, including null, is not.
         */
        private fun isYouTube(sbtPlayer: SbtPlayer?): Boolean =
            when (sbtPlayer) {
                is SbtPlayerLocal -> {
                    isYouTube(sbtPlayer.player)
                }

                is SbtPlayerYoutubeIframe -> {
                    true
                }

                else -> {
                    false
                }
            }
    }
}
