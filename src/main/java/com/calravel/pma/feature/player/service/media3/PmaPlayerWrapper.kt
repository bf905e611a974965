/*
 * Each invalidateState(), from an app player state change or postMediaInfo(), makes
 * SimpleBasePlayer rebuild its state through getState(), which reads the app player and the shared
 * notification data at that moment. The handle methods pass session commands to the app player and
 * finish at once, except media item requests, which finish with the dispatcher's future.
 */
package com.calravel.pma.feature.player.service.media3

import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.UnstableApi
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.calravel.player.SbtPlayer
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.service.LegacyNotificationUpdateChannelData

/**
 * The app [Player] seen as a media3 player for the library session: its state is read from the
 * app player and the shared notification data, and the session's commands go back to the app
 * player or, for media ids, through the dispatcher.
 */
@OptIn(UnstableApi::class)
internal class PmaPlayerWrapper(
    private val player: Player,
    private val dispatcher: PmaMediaUriDispatcher,
) : SimpleBasePlayer(Looper.getMainLooper()) {

    init {
        player.addCallback(object : Player.Callback {
            // Any app state change, even one only in playWhenReady, makes the session re-read the
            // whole state.
            override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) = invalidateState()
        })
    }

    /** Publishes the current notification data (title, text, artwork) to the session. */
    fun postMediaInfo() = invalidateState()

    override fun getState(): State {
        val commands = androidx.media3.common.Player.Commands.Builder()
            .addAll(COMMAND_PLAY_PAUSE, COMMAND_STOP, COMMAND_SET_MEDIA_ITEM, COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE, COMMAND_GET_METADATA)
            .apply { if (!player.isLiveMode) addAll(COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SEEK_BACK, COMMAND_SEEK_FORWARD) }
            .build()
        val builder = State.Builder()
            .setAvailableCommands(commands)
            .setPlayWhenReady(player.isPlayWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
        // Until the player starts, the session sees idle with no playlist or metadata.
        if (!player.isStarted) return builder.setPlaybackState(STATE_IDLE).build()
        val data = LegacyNotificationUpdateChannelData.state
        val metadata = MediaMetadata.Builder()
            .setTitle(data.title)
            .setArtist(data.text)
            .setArtworkUri(data.imageUrl?.let(android.net.Uri::parse))
            .build()
        // The item uid is the segment id, else the station id, else 0, so switching to another
        // station or segment gives a new item.
        val item = SimpleBasePlayer.MediaItemData.Builder(player.segment?.id ?: player.station?.id ?: 0)
            .setMediaItem(MediaItem.Builder().setMediaMetadata(metadata).build())
            .setMediaMetadata(metadata)
            .setIsSeekable(!player.isLiveMode)
            .setDurationUs(if (player.isLiveMode || player.duration <= 0) C.TIME_UNSET else player.duration * 1000)
            .build()
        return builder
            .setPlaybackState(
                when (player.playbackState) {
                    SbtPlayer.PlaybackState.PREPARING -> STATE_BUFFERING
                    SbtPlayer.PlaybackState.READY -> STATE_READY
                    SbtPlayer.PlaybackState.ENDED -> STATE_ENDED
                    else -> STATE_IDLE
                }
            )
            .setPlaylist(listOf(item))
            .setContentPositionMs { if (player.isLiveMode) 0 else player.position }
            .build()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        if (playWhenReady) player.playOrResume() else player.pause()
        // The app player acts at once, so an already completed future is returned.
        return Futures.immediateVoidFuture()
    }

    override fun handleStop(): ListenableFuture<*> {
        player.stop()
        return Futures.immediateVoidFuture()
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
        when (seekCommand) {
            // Back and forward move by fixed steps of 10 s and 30 s from the current position;
            // other seeks go to positionMs.
            COMMAND_SEEK_BACK -> player.seekRelative(-SEEK_BACK_MS)
            COMMAND_SEEK_FORWARD -> player.seekRelative(SEEK_FORWARD_MS)
            else -> player.seekTo(positionMs)
        }
        return Futures.immediateVoidFuture()
    }

    /** A media id from a controller is resolved by the dispatcher; the resolved Runnable plays it. */
    override fun handleSetMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long): ListenableFuture<*> {
        // INDEX_UNSET means the first item; an empty list or an out-of-range index does nothing.
        val item = mediaItems.getOrNull(if (startIndex == C.INDEX_UNSET) 0 else startIndex) ?: return Futures.immediateVoidFuture()
        // Because of the direct executor, the Runnable runs on whichever thread completes the
        // dispatcher's future.
        return Futures.transform(dispatcher.requestPlaybackFutureForId(item.mediaId), { it.run() }, MoreExecutors.directExecutor())
    }

    companion object {
        private const val SEEK_BACK_MS = 10_000L
        private const val SEEK_FORWARD_MS = 30_000L
    }
}
