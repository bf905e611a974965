/*
 * Acts as one SbtPlayer that hands playback to a concrete player chosen per item and forwards
 * every control and query call to it. onItemPrepared swaps players: the old one loses the proxy
 * listener, ICY listener and container and is stopped, then the new one gets them back along with
 * the controller flag. Because settings made through this class are stored in fields, they survive
 * every swap. InternalPlayerListener relays the wrapped player's events to this class's report
 * methods. On an error it retries the next item of the current media source, and
 * playerWrapperState tracks how far that retry has got.
 */
package com.calravel.player.local

import android.content.Context
import android.view.ViewGroup
import com.calravel.common.vimeo.Vimeo
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtMediaSource.ContentType.ITEM_LIVE
import com.calravel.player.SbtMediaSource.ContentType.ITEM_ON_DEMAND
import com.calravel.player.SbtMediaSource.ContentType.ITEM_VIDEO
import com.calravel.player.SbtMediaSources
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayer.AdEvent
import com.calravel.player.SbtPlayer.GlobalConfig
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.SbtPlayerException
import com.calravel.player.base.SbtPlayerBase
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.player.util.VideoPlayerSuggester
import com.calravel.player.util.VideoPlayerSuggestion
import com.calravel.player.util.Youtube

/**
 * Simple local player; delegates playback to a player picked per item content type.
 */
class SbtPlayerLocal(private val context: Context) : SbtPlayerBase() {

	/**
	 * Stored so each newly switched-in player gets the same container in setup.
	 */
	private var visualOutContainer: ViewGroup? = null

	// region wrappable players part

	private var icyMetadataListener: OnIcyMetadataListener? = null

	// the player proxy listener; when swapping players, new player might be added to the same listener
	private val proxy: SbtPlayer.Listener = InternalPlayerListener()

	/**
	 * Stays Normal until an error starts a retry; Recovery holds the index last retried and is
	 * reset to Normal by doStop or when no item is left to try.
	 */
	private var playerWrapperState: PlayerWrapperState = PlayerWrapperState.Normal

	// any player instance to this moment
	var player: SbtPlayer = SbtPlayer.EMPTY; private set

	private var useController: Boolean = true

	// endregion

	override fun seekTo(pos: Long) {
		player.seekTo(pos)
	}

	override fun getPosition(): Long {
		return player.getPosition()
	}

	override fun getDuration(): Long {
		return player.getDuration()
	}

	override fun getLoadingPercentage(): Int {
		return player.getLoadingPercentage()
	}

	override fun getBufferDuration(): Long {
		return player.getBufferDuration()
	}

	override fun getTimeToLive(): Long {
		return player.getTimeToLive()
	}

	override fun setUseController(useController: Boolean) {
		this.useController = useController
		player.setUseController(useController)
	}

	override fun setIcyMetaDataListener(listener: OnIcyMetadataListener?) {
		icyMetadataListener = listener
		player.setIcyMetaDataListener(listener)
	}

	override fun setVisualOutContainer(visualOutContainer: ViewGroup?) {
		this.visualOutContainer = visualOutContainer
		player.setVisualOutContainer(visualOutContainer)
	}

	override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
		// picking conveyor player to be used
		switchPlayer(sbtPlayer(item))

		// all conveyor players use internal playWhenReady; we should always sync them up
		player.isPlayWhenReady = shouldPlay

		// The switch must come first so that both the play flag and the source land on the new
		// player, not the released one.
		player.prepare(SbtMediaSources.of(item))
	}

	/**
	 * Live items use the globally configured factory and on-demand items use ExoPlayer audio,
	 * while video is chosen by URL; any other content type throws IllegalStateException via
	 * error().
	 */
	private fun sbtPlayer(item: SbtMediaItem): SbtPlayer = when (item.contentType) {
		ITEM_LIVE -> GlobalConfig.sbtPlayerFactoryForLive(context)

		ITEM_ON_DEMAND -> SbtPlayerExoAudioOnDemand(context)

		// The original URI is matched, since the YouTube and Vimeo checks in viewPlayerSuggester
		// test the page URL, not a resolved stream.
		ITEM_VIDEO -> viewPlayerSuggester.resolve(item.originalUri.toString())

		else -> error("Unknown content type '${item.contentType}'")
	}

	override fun doPause() {
		player.isPlayWhenReady = false
	}

	override fun doPlay() {
		player.isPlayWhenReady = true
	}

	override fun doStop() {
		// detach proxy to prevent handling internal stop events
		player.removePlayerListener(proxy)
		player.stop()
		player.addPlayerListener(proxy) // attach back proxy listener
		// A stop also ends any retry sequence in progress.
		playerWrapperState = PlayerWrapperState.Normal
	}

	private fun switchPlayer(newPlayer: SbtPlayer) {
		// Releasing first detaches the proxy, so the old player's stop events are not relayed as
		// the new player's.
		releasePlayer()
		player = newPlayer
		setup()
	}

	private fun releasePlayer() {
		player.apply {
			removePlayerListener(proxy)
			setIcyMetaDataListener(null)
			setVisualOutContainer(null)
			stop() // stop & release shared resource (if any)
		}
		player = SbtPlayer.EMPTY
	}

	/**
	 * Must run after player is reassigned; it restores the proxy and the three stored settings on
	 * the new player.
	 */
	private fun setup() {
		player.apply {
			addPlayerListener(proxy)
			setIcyMetaDataListener(icyMetadataListener)
			setVisualOutContainer(visualOutContainer)
			setUseController(useController)
		}
	}

	sealed interface PlayerWrapperState {
		data object Normal : PlayerWrapperState
		data class Recovery(val times: Int) : PlayerWrapperState
	}

	inner class InternalPlayerListener : SbtPlayer.Listener {
		override fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {
			when (state) {
				PlaybackState.IDLE -> reportIdle()
				PlaybackState.PREPARING -> reportPreparing()
				PlaybackState.READY -> {
					// video players keep their own play/pause state; other players are brought back
					// to the play/pause state set from the outside
					if (player is SbtPlayerExoVideo) {
						// The video player already synced its own flag with ExoPlayer, so its
						// value is adopted as is.
						syncWithInternalPlayWhenReady(playWhenReady)
						reportReady(playWhenReady)
					} else when (playWhenReady) {
						isPlayWhenReady -> reportReady(playWhenReady)
						else -> {
							// Here playWhenReady differs from isPlayWhenReady, so !playWhenReady
							// is the outer state; for example, if the outer flag is false and the
							// inner player reports true, READY is reported as paused and the inner
							// player is paused again.
							reportReady(!playWhenReady)
							// restore play/pause state
							player.isPlayWhenReady = isPlayWhenReady
						}
					}
				}
				PlaybackState.ENDED -> reportEnded()
			}
		}

		override fun onItemTransition(src: SbtMediaSource, item: SbtMediaItem, indexWithinPlaylist: Int) {
			// The identity check drops transitions from any source other than the one this wrapper
			// currently holds.
			if (mediaSource === src) {
				reportItemTransition(src, item, indexWithinPlaylist)
			}
		}

		override fun onError(error: SbtPlayerException) {
			// Errors are only reported once the retry indices run out; until then the same source
			// is prepared again at the next index.
			val itemToTry = nextItemToTryOrNull()
			if (itemToTry == null) {
				reportError(error)
				// in case if we've switched playerWrapperState to Recovery; return back to Normal state
				playerWrapperState = PlayerWrapperState.Normal
			} else {
				mediaSource?.let {
					prepare(it, itemToTry)
				}
				// The index just tried is stored so the next error moves one item further.
				playerWrapperState = PlayerWrapperState.Recovery(itemToTry)
			}
		}

		private fun nextItemToTryOrNull(): Int? {
			val src = mediaSource ?: return null
			val prevTime: Int = when (playerWrapperState) {
				is PlayerWrapperState.Normal -> 0
				is PlayerWrapperState.Recovery -> (playerWrapperState as PlayerWrapperState.Recovery).times
			}
			val nextTime = prevTime + 1
			// For a source of size 3, Normal gives 1, Recovery(1) gives 2, and Recovery(2) gives
			// null because 3 - 3 < 1; a single-item source never retries.
			if (src.size - nextTime < 1) return null // nothing to try
			return nextTime
		}

		override fun onAdEvent(adEvent: AdEvent) {
			reportAdEvent(adEvent)
		}

		private fun AdEvent.toDebugString(): String = "AdEvent(eventType=$eventType; adType= $adType)"
	}

	/**
	 * Suggestions are matched by URL checks: YouTube URLs get the iframe player, Vimeo player URLs
	 * get SbtPlayerVimeo, and anyVideoPlayerProvider supplies SbtPlayerExoVideo. It is initialised
	 * at construction, before sbtPlayer can first be called from onItemPrepared.
	 */
	private val viewPlayerSuggester = VideoPlayerSuggester(
		arrayOf(VideoPlayerSuggestion(Youtube::isYoutubeUrl, ::SbtPlayerYoutubeIframe),
		VideoPlayerSuggestion(Vimeo::isVimeoPlayerUrl) { SbtPlayerVimeo(context) }),
		anyVideoPlayerProvider = { SbtPlayerExoVideo(context) }
	)

	companion object {
		private const val TAG = "SbtPlayerLocal"
	}
}
