/*
 * Reduces the Cast session lifecycle to two callbacks: a successful start or resume calls
 * onConnected, and a failed start, a failed resume or an end calls onDisconnected with the error
 * code. The remaining transitions default to doing nothing, so implementers supply only the two
 * abstract methods.
 */
package com.calravel.player.remote.cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

interface CastSessionManagerListener : SessionManagerListener<CastSession> {

    override fun onSessionStarting(session: CastSession) {}

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        onConnected(session)
    }


    override fun onSessionStartFailed(session: CastSession, error: Int) {
        onDisconnected(session, error)
    }

    override fun onSessionEnding(session: CastSession) {}


    override fun onSessionEnded(session: CastSession, error: Int) {
        onDisconnected(session, error)
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        onConnected(session)
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        onDisconnected(session, error)
    }

    /**
     * Suspension is not reported as a disconnection.
     */
    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }


    fun onConnected(session: CastSession)

    /**
     * The session is nullable here, though every call in this interface passes a non-null one.
     */
    fun onDisconnected(session: CastSession?, code: Int)

}
