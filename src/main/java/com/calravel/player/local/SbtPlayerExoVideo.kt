/*
 * Runs video on a single ExoPlayer, with an IMA ads loader bound to the same player, behind the
 * SbtPlayerBase control API. onItemPrepared builds a media source through
 * ExoPlayerMediaSourceFactory, sets it on the player and prepares it, while doPlay and doPause
 * only flip playWhenReady. A PlayerView exists only between doInternalViewAttach and
 * doInternalViewDetach, and prepareVideoView sets its ad markers and controller flag both when an
 * item is prepared and when a view is attached. ExoPlayerListener turns ExoPlayer state changes
 * and errors into the base class report calls.
 */
package com.calravel.player.local

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.ui.PlayerView
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import com.calravel.player.base.SbtPlayerBase
import java.util.Arrays

@SuppressLint("UnsafeOptInUsageError")
open class SbtPlayerExoVideo(context: Context) : SbtPlayerBase() {

	private val exoPlayerMediaSourceFactory = ExoPlayerMediaSourceFactory(context)

	/**
	 * The listener is an inner class added once at construction, so its report calls reach this
	 * instance for the player's whole life.
	 */
	private val exo = ExoPlayer.Builder(context)
		.build()
		.also { it.addListener(ExoPlayerListener()) }

	private var playerView: PlayerView? = null

	/**
	 * Kept here because a PlayerView created later in doInternalViewAttach must get the same
	 * setting; prepareVideoView applies it to each new view.
	 */
	private var useController: Boolean = true

	/**
	 * Each IMA event goes through ImaExt.convertEvent; a null result is dropped and anything else
	 * is passed to reportAdEvent.
	 */
	private val adsLoader: ImaAdsLoader = ImaAdsLoader.Builder(context)
		.setAdEventListener { adEvent ->
			ImaExt.convertEvent(adEvent, exo)?.let(::reportAdEvent)
		}.build()
		.also {
			it.setPlayer(exo)
		}

	override fun setUseController(useController: Boolean) {
		this.useController = useController
		// With no view attached, only the field changes and the next attached view picks it up.
		playerView?.useController = useController
	}

	override fun seekTo(ms: Long) {
		exo.seekTo(ms)
	}

	override fun getPosition(): Long {
		return exo.currentPosition
	}

	override fun getDuration(): Long {
		return exo.duration
	}

	override fun getLoadingPercentage(): Int {
		return exo.bufferedPercentage
	}

	override fun getBufferDuration(): Long {
		return 0
	}

	override fun getTimeToLive(): Long {
		return 0
	}

	override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
		// requireNotNull throws IllegalArgumentException when the item has no resolved URI;
		// playerView is null here if no view is attached yet.
		val source = exoPlayerMediaSourceFactory.createMediaSource(
			requireNotNull(item.resolvedUri),
			playerView,
			adsLoader,
			item.adTagUri,
			item.maxAllowedDurationMs
		)
		exo.setMediaSource(source)
		exo.prepare()

		// With no view yet, the markers are applied later when doInternalViewAttach calls
		// prepareVideoView with getCurrentItem().
		playerView?.prepareVideoView(item)
		// A false shouldPlay leaves playWhenReady unchanged rather than forcing a pause.
		if (shouldPlay) {
			exo.playWhenReady = true
		}
	}

	override fun doPause() {
		exo.playWhenReady = false
	}

	override fun doPlay() {
		exo.playWhenReady = true
	}

	override fun doStop() {
		exo.stop()
	}

	override fun doInternalViewAttach(context: Context, container: ViewGroup) {
		// When currentItemIndex is INDEX_UNSET the item is null and prepareVideoView returns
		// without touching the view.
		val newView = PlayerView(context).also {
			it.player = exo
			it.prepareVideoView(
				item = if (currentItemIndex == SbtPlayer.INDEX_UNSET) null else getCurrentItem()
			)
		}
		// Index 0 places the video below any views the container already holds, and MATCH_PARENT
		// fills the container.
		container.addView(newView, 0, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

		// The cast throws ClassCastException if that container tag holds anything other than a
		// View.OnClickListener.
		newView.setOnClickListener(container.getTag(SbtPlayer.VIEW_TAG_CONTAINER_LISTENER) as View.OnClickListener?)
		newView.setTag(SbtPlayer.VIEW_TAG_TOP_PANEL_VIEW, container.getTag(SbtPlayer.VIEW_TAG_TOP_PANEL_VIEW))

		playerView = newView
	}

	override fun doInternalViewDetach(container: ViewGroup) {
		// Detaching when no view was ever attached does nothing.
		val currentPlayerView = playerView ?: return
		currentPlayerView.player = null
		container.removeView(currentPlayerView)
		playerView = null
	}

	private fun PlayerView.prepareVideoView(item: SbtMediaItem?) {
		if (item == null) return
		val adGroupTimesUs: LongArray? = item.sbtMediaInfo.adGroupMarkers
		setExtraAdGroupMarkers(
			/* extraAdGroupTimesMs = */ adGroupTimesUs,
			/* extraPlayedAdGroups = */ adGroupTimesUs?.let { trueArray(adGroupTimesUs.size) }
		)
		setUseController(this@SbtPlayerExoVideo.useController)
	}

	private inner class ExoPlayerListener : Player.Listener {
		override fun onPlaybackStateChanged(playbackState: Int) {

			when (playbackState) {
				Player.STATE_BUFFERING -> reportPreparing()

				Player.STATE_READY -> {
					Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_READY")
					// The internal play flag is synced to ExoPlayer's before READY is reported, so
					// listeners see the player's real play/pause state.
					syncWithInternalPlayWhenReady(exo.playWhenReady)
					reportReady()
				}

				Player.STATE_IDLE -> Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_IDLE")

				Player.STATE_ENDED -> {
					Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_ENDED")
					reportEnded()
				}
			}
		}

		override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
			// Changes made while buffering are not reported here; they are picked up by the READY
			// branch of onPlaybackStateChanged.
			if (exo.playbackState == Player.STATE_READY) {
				syncWithInternalPlayWhenReady(playWhenReady)
				reportReady(playWhenReady)
			}
		}

		override fun onPlayerError(error: PlaybackException) {
			reportError(SbtPlayerException(error))
		}
	}

	companion object {
		private const val TAG = "SbtPlayerExoVideo"

		/**
		 * trueArray(3) gives [true, true, true], and a length of 0 gives an empty array.
		 */
		internal fun trueArray(length: Int) = BooleanArray(length).also { Arrays.fill(it, true) }
	}
}
