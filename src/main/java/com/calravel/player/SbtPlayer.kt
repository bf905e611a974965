/*
 * Defines the player contract: read-only playback state, a play-when-ready flag, preparing a
 * SbtMediaSource at an item index and moving between its items, listener registration, position
 * queries and an optional view container. Listener callbacks have empty default bodies, so an
 * implementer overrides only the ones it needs. GlobalConfig holds process-wide mutable factories
 * and settings that callers read when they build players.
 */
package com.calravel.player

import android.content.Context
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlayer
import com.calravel.player.base.SbtPlayerEmpty
import com.calravel.player.live.SbtPlayerExoAudioLive
import com.calravel.player.stream.icy.OnIcyMetadataListener

interface SbtPlayer {

    companion object {
        val VIEW_TAG_CONTAINER_LISTENER = R.id.view_tag_container_listener
        val VIEW_TAG_TOP_PANEL_VIEW = R.id.view_tag_top_panel_view

        /**
         * Sentinel for no chosen item. In SbtPlayerBase it also marks that there is no next or
         * previous item, and an unset index makes preparation start at the source's first item.
         */
        const val INDEX_UNSET = -1
        const val TIME_UNSET = -1L

        val EMPTY: SbtPlayer = SbtPlayerEmpty

        /**
         * Both helpers apply the single-listener method to each element in list order, and
         * duplicates are passed along as they are.
         */
        fun SbtPlayer.addPlayerListeners(list: List<Listener>) = list.forEach(this::addPlayerListener)
        fun SbtPlayer.removePlayerListeners(list: List<Listener>) = list.forEach(this::removePlayerListener)
    }
    val mediaSource: SbtMediaSource?
    val playbackState: PlaybackState
    val currentItemIndex: Int

    var isPlayWhenReady: Boolean
    @Deprecated("extra entity")
    fun isStarted(): Boolean
    fun isPreparing(): Boolean
    fun isPlaying(): Boolean
    fun isPaused(): Boolean

    fun prepare(source: SbtMediaSource, itemIndex: Int)
    fun prepare(source: SbtMediaSource, resetPosition: Boolean)
    fun prepare(source: SbtMediaSource)
    fun hasNext(): Boolean
    fun hasPrevious(): Boolean
    operator fun next()
    fun previous()
    fun seekToItem(index: Int)
    fun stop()

    fun addPlayerListener(listener: Listener)
    fun removePlayerListener(listener: Listener)
    fun setIcyMetaDataListener(listener: OnIcyMetadataListener?)

    fun getLoadingPercentage(): Int
    fun getBufferDuration(): Long
    fun getPosition(): Long
    fun getTimeToLive(): Long
    fun getDuration(): Long
    fun seekTo(pos: Long)

    fun setVisualOutContainer(visualOutContainer: ViewGroup?)

    fun setUseController(useController: Boolean)

    interface Listener {
        fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {}
        fun onItemTransition(src: SbtMediaSource, item: SbtMediaItem, index: Int) {}
        fun onError(error: SbtPlayerException) {}
        fun onAdEvent(adEvent: AdEvent) {}
    }

    data class AdEvent(val eventType: EventType, val adType: AdType) {
        enum class EventType {
            START, SKIP, CLICK
        }

        enum class AdType {
            PRE,
            MID,
            POST
        }
    }

    enum class PlaybackState {
        IDLE, PREPARING, READY, ENDED;
    }

    object GlobalConfig {
        @JvmField
        var internalOnDemandExoPlayerFactory: (Context) -> ExoPlayer = { ExoPlayer.Builder(it).build() }

        /**
         * These two factories differ only in the Boolean passed to SbtPlayerExoAudioLive, and both
         * ignore the Context argument.
         */
        val SBT_PLAYER_FACTORY: (Context) -> SbtPlayer = { SbtPlayerExoAudioLive(true) }
        val EXO_PLAYER_FACTORY: (Context) -> SbtPlayer = ExoPlayerFactory
        val SBT_PLAYER_TWEAKED_FACTORY: (Context) -> SbtPlayer = { SbtPlayerExoAudioLive(false) }

        /**
         * Defaults to the factory built with false. Reassigning it changes what later reads of
         * this field return.
         */
        @JvmField
        var sbtPlayerFactoryForLive: (Context) -> SbtPlayer = SBT_PLAYER_TWEAKED_FACTORY

        @JvmField
        var userAgent: String? = null
        @JvmField
        var youtubeDevKey: String? = null

        @JvmField
        var useCastRemoteFlag = false
    }
}
