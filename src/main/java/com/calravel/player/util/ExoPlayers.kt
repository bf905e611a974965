/*
 * Builds a DefaultBandwidthMeter from the app-wide context.
 */
package com.calravel.player.util

import android.content.Context
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.calravel.commons.android.app.BaseApp

object ExoPlayers {

    @JvmStatic
	fun createExoBandwidthMeter(): DefaultBandwidthMeter {
        // Throws if BaseApp has no instance yet.
        val context: Context = BaseApp.getInstance()!!
        return DefaultBandwidthMeter.Builder(context).build()

    }

}
