/*
 * A function object: each call builds a new SbtPlayerExoAudioOnDemand for the given context, so no
 * player is shared between calls.
 */
package com.calravel.player

import android.content.Context
import com.calravel.player.local.SbtPlayerExoAudioOnDemand

/**
 * Live streams played by ExoPlayer straight from the network, without the ring buffer of
 * SbtPlayerExoAudioLive.
 */
object ExoPlayerFactory : (Context) -> SbtPlayer {
    override fun invoke(context: Context): SbtPlayer = SbtPlayerExoAudioOnDemand(context)
}
