/*
 * Maps IMA ad events onto the player's own ad event type. Only start, skip and click events pass
 * through, and each is tagged as pre, mid or post roll from the time offset of the ad's pod.
 */
package com.calravel.player.local

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.calravel.player.SbtPlayer
import kotlin.math.abs

internal object ImaExt {

    private const val TAG = "ImaExt"

    /**
     * Returns null for any IMA event type other than the three mapped ones, so callers must drop
     * nulls.
     */
    fun convertEvent(adEvent: AdEvent, exoPlayer: ExoPlayer): SbtPlayer.AdEvent? {
        val sbtAdEventType = toSbtAdEventType(adEvent.type)
        return if (sbtAdEventType != null) {
            event(sbtAdEventType, adEvent, exoPlayer)
        } else null
    }

    private fun toSbtAdEventType(type: AdEvent.AdEventType): SbtPlayer.AdEvent.EventType? {
        return when (type) {
            AdEvent.AdEventType.STARTED -> SbtPlayer.AdEvent.EventType.START
            AdEvent.AdEventType.SKIPPED -> SbtPlayer.AdEvent.EventType.SKIP
            AdEvent.AdEventType.CLICKED -> SbtPlayer.AdEvent.EventType.CLICK
            else -> null
        }
    }

    private fun event(sbtAdEventType: SbtPlayer.AdEvent.EventType, imaAdEvent: AdEvent, exoPlayer: ExoPlayer): SbtPlayer.AdEvent {
        val ad = imaAdEvent.ad
        val type = getAdType(ad)
        return SbtPlayer.AdEvent(sbtAdEventType, type)
    }

    /**
     * IMA gives the pod offset in seconds: 0 for a pre-roll, a negative value for a post-roll,
     * otherwise the start time. For example, 30.0 yields MID.
     */
    private fun getAdType(ad: Ad): SbtPlayer.AdEvent.AdType {
        val timeOffset = ad.adPodInfo.timeOffset
        if (timeOffset == 0.0)
            return SbtPlayer.AdEvent.AdType.PRE
        else if (timeOffset < 0.0)
            return SbtPlayer.AdEvent.AdType.POST
        else
            return SbtPlayer.AdEvent.AdType.MID
    }

    // guesses the ad type from the content position (this could be wrong sometimes)
    private fun inferAdType(exo: ExoPlayer): SbtPlayer.AdEvent.AdType {
        val windowDuration = exo.contentDuration
        val exoPos = exo.contentPosition
        val near = 2000L
        val isStart = exoPos <= near
        val isLive = exo.isCurrentWindowLive
        val isEnd = windowDuration != C.TIME_UNSET && abs(windowDuration - exoPos) <= near
        if (isStart) return SbtPlayer.AdEvent.AdType.PRE
        if (!isLive && isEnd) return SbtPlayer.AdEvent.AdType.POST
        return SbtPlayer.AdEvent.AdType.MID
    }

}
