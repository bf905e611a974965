/*
 * Decides whether Cast can be used and whether a Cast session is connected. isEnabled requires
 * three things: a receiver app id read from string resources, available Google APIs, and a
 * CastContext that initializes without throwing. isCastConnected checks the same conditions before
 * it reads the shared CastContext's state.
 */
package com.calravel.pma.feature.player.data

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.calravel.App
import com.calravel.R
import com.calravel.commons.lang.LangUtils
import com.calravel.messaging.GoogleServices

object CastHelper {
    fun appId(context: Context): String = context.getString(R.string.player__chromecast_app_id)

    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        // The && chain short-circuits, so CastContext is only created after the app id and API
        // checks pass.
        return hasSetReceiverAppId(context)
                && GoogleServices.isApiAvailable(context)
                && isNotCrashes(context)
    }

    /**
     * A zero or unparseable receiver app id means the Cast is not set up.
     */
    private fun hasSetReceiverAppId(ctx: Context): Boolean {
        val appId = appId(ctx)
        val fakeAppIdNumber = LangUtils.parseHexLongQuietly(appId).or(0L)
        // Only a parsed value of exactly 0 returns false; a null result counts as set.
        return fakeAppIdNumber == null || fakeAppIdNumber != 0L
    }

    /**
     * If the CastContext initialization throws, regards the Cast as not enabled
     * and reports the cause.
     */
    private fun isNotCrashes(ctx: Context): Boolean {
        return try {
            CastContext.getSharedInstance(ctx)
            true
        } catch (e: Exception) {
            GoogleServices.reportCrash(e)
            false
        }
    }


    @JvmStatic
    fun isCastConnected(context: Context): Boolean {
        if (isEnabled(context)) {
            val castContext = CastContext.getSharedInstance(App.ctx())
            val castState = castContext.castState
            return CastState.CONNECTED == castState
        }

        return false
    }
}
