/*
 * Translates transport-control commands from a `MediaSessionCompat` into `Player` calls. Simple
 * commands go straight to the player. Play-from-media-id and play-from-search are resolved through
 * `MediaUriDispatcher` in coroutines on a main-thread scope, and any failure publishes an
 * unknown-error state. Every prepare variant and play-from-URI answer with a not-supported error
 * state built by `PlayerCallback.stateBuilder` at position 0.
 */
package com.calravel.pma.feature.player.service.media1

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.google.common.base.MoreObjects
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.service.common.MediaUriDispatcher
import com.calravel.pma.feature.player.service.common.searchUri
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Deprecated(message = "Will be replaced by androidx.media3 implementation")
internal class SessionCallback(
    private val player: Player,
    private val uriResolver: MediaUriDispatcher,
    private val session: MediaSessionCompat
) : MediaSessionCompat.Callback() {

    /**
     * Runs launched requests on the main dispatcher. Only its children are cancelled, in `onStop`,
     * so this scope itself stays usable.
     */
    private val mainScope = MainScope()

    override fun onPrepare() {
        setStateErrorNotSupported()
    }

    override fun onPlay() {
        player.playOrResume()
    }

    override fun onPause() {
        player.pause()
    }

    /**
     * When a remote session is enabled the player is left running, but pending play-from requests
     * are still cancelled.
     */
    override fun onStop() {
        if (!player.isRemoteSessionEnabled) {
            player.stop()
        }
        // Cancels pending onPlayFromMediaId/onPlayFromSearch coroutines; the scope stays
        // active, so later play-from requests on this instance are still launched.
        mainScope.coroutineContext.cancelChildren()
    }

    override fun onSeekTo(pos: Long) {
        player.seekTo(pos)
    }

    /**
     * `seekRelative` takes a signed offset: +30 000 here and -10 000 in `onRewind`.
     */
    override fun onFastForward() {
        player.seekRelative(30_000)
    }

    override fun onRewind() {
        player.seekRelative(-10_000)
    }

    override fun onSkipToNext() {
        player.skipToNext()
    }

    override fun onSkipToPrevious() {
        player.skipToPrevious()
    }

    /**
     * Routes the custom action ids published by `PlayerCallback` to the same handlers as the
     * standard fast-forward and rewind. Unrecognised ids are ignored, and `extras` is not used.
     */
    override fun onCustomAction(action: String, extras: Bundle) {
        if (action == PlayerCallback.CUSTOM_ACTION_REWIND) {
            onRewind()
        } else if (action == PlayerCallback.CUSTOM_ACTION_FF) {
            onFastForward()
        }
    }

    override fun onPrepareFromMediaId(mediaId: String, extras: Bundle) {
        setStateErrorNotSupported()
    }

    override fun onPrepareFromSearch(query: String, extras: Bundle) {
        setStateErrorNotSupported()
    }

    override fun onPrepareFromUri(uri: Uri, extras: Bundle) {
        setStateErrorNotSupported()
    }

    /**
     * Exceptions thrown by the dispatcher or by running its returned result are logged with the id
     * and extras, then published as an unknown-error state.
     */
    override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
        mainScope.launch {
            try {
                uriResolver.requestPlaybackForId(mediaId).run()
            } catch (e: Exception) {
                Log.e(TAG, "onPlayFromMediaId(mediaId = [" + mediaId + "],extras = [" + extras +"])", e)
                setStateErrorUnknown()
            }
        }
    }

    /**
     * The query becomes a search URI string before launching, then goes through the same id-based
     * request as `onPlayFromMediaId`. The log line records only the extras, not the query.
     */
    override fun onPlayFromSearch(query: String, extras: Bundle) {
        val uri = searchUri(query).toString()
        mainScope.launch {
            try {
                uriResolver.requestPlaybackForId(uri).run()
            } catch (e: Exception) {
                Log.e(TAG, "onPlayFromSearch(extras = [" + extras + "])", e)
                setStateErrorUnknown()
            }
        }
    }

    override fun onPlayFromUri(uri: Uri, extras: Bundle) {
        setStateErrorNotSupported()
    }

    /**
     * The hex hash code distinguishes instances when several callbacks are logged.
     */
    override fun toString(): String {
        return MoreObjects.toStringHelper(this)
            .add("@", Integer.toHexString(hashCode()))
            .add("player", player)
            .add("uriResolver", uriResolver)
            .add("session", session)
            .toString()
    }

    private fun setStateErrorNotSupported() {
        session.setPlaybackState(createErrorNotSupported())
    }

    private fun setStateErrorUnknown() {
        session.setPlaybackState(createErrorUnknown())
    }

    /**
     * The action set still follows the player's current mode. The position is fixed at 0 and no
     * error message text is attached.
     */
    private fun createErrorNotSupported(): PlaybackStateCompat {
        return PlayerCallback.stateBuilder(
            player,
            PlaybackStateCompat.STATE_ERROR,
            0
        )
            .setErrorMessage(
                PlaybackStateCompat.ERROR_CODE_NOT_SUPPORTED,
                null
            )
            .build()
    }

    private fun createErrorUnknown(): PlaybackStateCompat {
        return PlayerCallback.stateBuilder(
            player,
            PlaybackStateCompat.STATE_ERROR,
            0
        )
            .setErrorMessage(
                PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR,
                null
            )
            .build()
    }

    companion object {
        private const val TAG = "SessionCallback"
    }
}
