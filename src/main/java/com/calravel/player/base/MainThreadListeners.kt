/*
 * Forwards each player callback to every registered listener by posting a runnable to the main
 * looper, so listeners run on the main thread in posting order, whatever thread raised the event.
 * The copy-on-write list lets listeners be added or removed from any thread. Each runnable
 * iterates over the list as it stands when the runnable runs, not as it was when it was posted.
 */
package com.calravel.player.base

import android.os.Handler
import android.os.Looper
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import java.util.concurrent.CopyOnWriteArrayList

class MainThreadListeners : SbtPlayer.Listener {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<SbtPlayer.Listener>()

    override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
        handler.post {
            listeners.forEach {
                it.onPlayerStateChanged(state, playWhenReady)
            }
        }
    }

    override fun onItemTransition(src: SbtMediaSource, item: SbtMediaItem, index: Int) {
        handler.post {
            listeners.forEach {
                it.onItemTransition(src, item, index)
            }
        }
    }

    override fun onError(error: SbtPlayerException) {
        handler.post {
            listeners.forEach {
                it.onError(error)
            }
        }
    }

    override fun onAdEvent(adEvent: SbtPlayer.AdEvent) {
        handler.post {
            listeners.forEach {
                it.onAdEvent(adEvent)
            }
        }
    }

    fun add(listener: SbtPlayer.Listener) {
        listeners.add(listener)
    }

    fun remove(listener: SbtPlayer.Listener) {
        listeners.remove(listener)
    }

    /**
     * Drops every pending post on this handler, so events that were raised but not yet delivered
     * are lost.
     */
    fun cleanQueue() {
        handler.removeCallbacksAndMessages(null)
    }
}
