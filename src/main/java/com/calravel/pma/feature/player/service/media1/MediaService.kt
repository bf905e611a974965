/*
 * Hands controllers the injected helper's session and answers browse requests on the main scope by
 * turning the dispatcher's AndroidMediaInfo results into MediaItems; destroy cancels pending loads
 * and releases the session.
 */
package com.calravel.pma.feature.player.service.media1

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.util.Log
import androidx.media.session.MediaButtonReceiver
import com.calravel.pma.feature.player.service.common.AndroidMediaInfo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The androidx.media1 browser service: hands out the session of [MediaSessionHelper] to
 * controllers and answers browse requests through its URI dispatcher.
 */
@AndroidEntryPoint
class MediaService : Hilt_MediaService() {

    @Inject
    lateinit var mediaSessionHelper: MediaSessionHelper

    private val mainScope = MainScope()

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate(), by which point the base class has injected
        // mediaSessionHelper.
        sessionToken = mediaSessionHelper.sessionToken
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Media button intents reach the session's callback; handleIntent ignores intents of any
        // other action.
        MediaButtonReceiver.handleIntent(mediaSessionHelper.session, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Every client gets the same root id, whatever its package or hints; no client is refused.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<List<MediaItem>>) {
        // detach() lets the result be sent later, when the coroutine finishes, instead of when
        // this method returns.
        result.detach()
        mainScope.launch {
            try {
                result.sendResult(mediaSessionHelper.mediaUriDispatcher.requestMediaItems(parentId).map(::toMediaItem))
            } catch (e: Exception) {
                Log.e(TAG, "onLoadChildren(parentId = [$parentId])", e)
                // A failed lookup sends null, which tells the browser the load failed instead of
                // leaving it waiting.
                result.sendResult(null)
            }
        }
    }

    override fun onDestroy() {
        // Cancel first, so no pending load uses the dispatcher after the session is released.
        mainScope.cancel()
        mediaSessionHelper.release()
        super.onDestroy()
    }

    private fun toMediaItem(info: AndroidMediaInfo) = MediaItem(
        MediaDescriptionCompat.Builder()
            .setMediaId(info.mediaId)
            .setTitle(info.title)
            .setSubtitle(info.subtitle)
            .setIconUri(info.imageUri)
            .setExtras(info.extras)
            .build(),
        if (info.playable) MediaItem.FLAG_PLAYABLE else MediaItem.FLAG_BROWSABLE
    )

    companion object {
        private const val TAG = "MediaService"
        private const val ROOT_ID = "pma://media.service/browser/root"
    }
}
