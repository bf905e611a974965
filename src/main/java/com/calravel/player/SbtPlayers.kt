/*
 * Builds a local player for a context, or a cast-backed remote context when CastHelper returns a
 * cast context, and otherwise returns the shared SbtPlayerRemoteContext.Empty.
 */
package com.calravel.player

import android.content.Context
import com.calravel.player.local.SbtPlayerLocal
import com.calravel.player.remote.SbtPlayerRemoteContext
import com.calravel.player.remote.cast.CastHelper
import com.calravel.player.remote.cast.SbtPlayerCastContext

object SbtPlayers {
    fun create(context: Context): SbtPlayerLocal = SbtPlayerLocal(context)
    fun castOrEmpty(context: Context): SbtPlayerRemoteContext =
        CastHelper.getCastContext(context)?.let { ctx -> SbtPlayerCastContext(ctx) } ?: SbtPlayerRemoteContext.Empty
}
