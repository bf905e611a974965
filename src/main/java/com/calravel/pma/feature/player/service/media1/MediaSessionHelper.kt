/*
 * Everything is set up in the constructor, so the session is live and hooked to the player as soon
 * as the helper is injected; MediaService.onDestroy calls release() to undo the player hook and
 * free the session.
 */
package com.calravel.pma.feature.player.service.media1

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.service.common.MediaUriDispatcher
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The androidx.media1 session of the player: controllers and media buttons reach the player
 * through SessionCallback, player states reach the session through PlayerCallback, and each new
 * playback state refreshes the media notification.
 */
@Suppress("DEPRECATION")
class MediaSessionHelper @Inject constructor(
    @ApplicationContext context: Context,
    private val player: Player,
    private val pmaMediaNotificationManager: PmaMediaNotificationManager,
    val mediaUriDispatcher: MediaUriDispatcher
) {
    val session = MediaSessionCompat(context, TAG)

    val sessionToken: MediaSessionCompat.Token get() = session.sessionToken

    /**
     * Kept in a field so release() can remove the same instance it added.
     */
    private val playerCallback = PlayerCallback(session, player)

    init {
        session.setCallback(SessionCallback(player, mediaUriDispatcher, session))
        session.isActive = true
        player.addCallback(playerCallback)
        session.controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                // Rebuilds the notification on every state change, whatever the state, using the
                // current token.
                pmaMediaNotificationManager.buildAndNotify(sessionToken)
            }
        })
    }

    fun release() {
        // Removing the callback first stops player changes from reaching a released session.
        player.removeCallback(playerCallback)
        session.release()
    }

    companion object {
        private const val TAG = "MediaSessionHelper"
    }
}
