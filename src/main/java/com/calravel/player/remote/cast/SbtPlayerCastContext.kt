/*
 * Exposes one SbtPlayerRemoteCast over a CastContext as a remote context. The session listener is
 * registered with the session manager only while at least one callback is set, and
 * connectedSafeguard makes each callback fire once per connect or disconnect transition. The
 * player's position is saved when a session starts ending, and the player is offered only while
 * the current session is connected.
 */
package com.calravel.player.remote.cast

import android.os.Looper
import android.util.Log
import com.annimon.stream.Optional
import com.annimon.stream.function.BiConsumer
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.calravel.commons.func.Consumer
import com.calravel.player.SbtPlayer
import com.calravel.player.remote.SbtPlayerRemoteContext

class SbtPlayerCastContext(private val castContext: CastContext) : SbtPlayerRemoteContext {

    private val player: SbtPlayerRemoteCast = SbtPlayerRemoteCast(castContext)

    /**
     * True between a delivered connect and the next delivered disconnect; repeated connects or
     * disconnects are ignored.
     */
    var connectedSafeguard = false
    var onConnect: Consumer<SbtPlayer>? = null
    var onDisconnect: BiConsumer<SbtPlayer, Int>? = null

    /**
     * Stays -1 until a session starts ending, then keeps the last value read.
     */
    var lastKnownPositionBeforeDisconnection = -1L

    override fun isConnected(): Boolean {
        // Off the main thread it logs and reports false instead of reading the session manager.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return logAndReturn(TAG, "Accessing in background thread", false)
        }
        val sessionManager = castContext.sessionManager
        val session = sessionManager.currentCastSession
        return session != null && session.isConnected
    }

    override fun setOnConnected(onConnected: Consumer<SbtPlayer>?) {
        updateSessionListener(onConnected, onDisconnect)

    }

    override fun setOnDisconnected(onDisconnected: BiConsumer<SbtPlayer, Int>?) {
        updateSessionListener(onConnect, onDisconnected)
    }

    override fun disconnect() {
        player.stop()
        // Passing true also asks the receiver to stop its media.
        castContext.sessionManager.endCurrentSession(true)
    }

    override fun getPlayer(): Optional<SbtPlayer> {
        // Empty whenever isConnected is false, including calls made off the main thread.
        return if (isConnected()) Optional.of(player) else Optional.empty()
    }


    private val sessionListener = object : CastSessionManagerListener {
        override fun onConnected(session: CastSession) {
            if (!connectedSafeguard) {
                connectedSafeguard = true
                onConnect?.accept(player)
            }
        }

        override fun onDisconnected(session: CastSession?, code: Int) {
            if (connectedSafeguard) {
                connectedSafeguard = false
                onDisconnect?.accept(player, code)
            }
        }

        override fun onSessionEnding(session: CastSession) {
            // Read while the session is ending, before onSessionEnded reports the disconnection.
            lastKnownPositionBeforeDisconnection = player.position
        }

    }


    /**
     * The listener is added only when the callbacks go from both null to at least one set, and
     * removed on the reverse; e.g. replacing one non-null callback with another leaves the
     * registration as it is.
     */
    private fun updateSessionListener(onConnected: Consumer<SbtPlayer>?, onDisconnected: BiConsumer<SbtPlayer, Int>?) {
        val prevBound = onConnect != null || this.onDisconnect != null
        val bound = onConnected != null || onDisconnected != null
        val doRemove = prevBound && !bound
        val doAdd = !prevBound && bound
        onConnect = onConnected
        onDisconnect = onDisconnected
        when {
            doRemove -> castContext.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
            doAdd -> castContext.sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        }
    }

    private fun <T> logAndReturn(tag: String, msg: String, returnValue: T): T {
        Log.w(tag, msg)
        return returnValue
    }


    companion object {
        private const val TAG = "SbtPlayerCastContext"
    }

}
