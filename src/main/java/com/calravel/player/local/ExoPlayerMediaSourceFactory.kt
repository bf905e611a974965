/*
 * Turns a URI into an ExoPlayer MediaSource, optionally with client-side ads and a cut-off end.
 * One data source factory is built at construction over the shared OkHttp client and serves every
 * call. Each createMediaSource call builds a fresh DefaultMediaSourceFactory and MediaItem from
 * its arguments. With ads, the nested provider tells the ads loader which view hosts ads and which
 * overlays sit above them.
 */
package com.calravel.player.local

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.AdOverlayInfo
import androidx.media3.common.AdViewProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import com.calravel.commons.connection.http.Httpx
import com.calravel.player.SbtPlayer

class ExoPlayerMediaSourceFactory(private val context: Context) {

    companion object {
        private const val TAG = "ExoPlayerDataSourceFact"
    }

    /**
     * DefaultDataSource sends http and https reads through OkHttp and handles local schemes
     * itself. The user agent getter is read once here, so later changes to the global setting do
     * not reach this instance.
     */
    private val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(
        context,
        OkHttpDataSource.Factory(Httpx.getClient()).setUserAgent(userAgent)
    )

    /**
     * Falls back to a generated agent string when the global one is null or empty.
     */
    private val userAgent: String
        get() {
            val userAgent = SbtPlayer.GlobalConfig.userAgent
            return if (!userAgent.isNullOrEmpty()) {
                userAgent
            } else {
                Util.getUserAgent(context, "SbtPlayer")
            }
        }

    private class MyAdViewProvider(private val playerView: PlayerView) : AdViewProvider {

        override fun getAdViewGroup(): ViewGroup {
            return playerView.adViewGroup
        }

        /**
         * Copies the PlayerView overlays and, if a view is stored under the top-panel tag, adds it
         * as a control overlay so the ads SDK knows it covers the ad.
         */
        override fun getAdOverlayInfos(): MutableList<AdOverlayInfo> {
            val infos = playerView.adOverlayInfos.toMutableList()
            val topPanelView = playerView.getTag(SbtPlayer.VIEW_TAG_TOP_PANEL_VIEW) as View?
            if (topPanelView != null) {
                infos.add(AdOverlayInfo(topPanelView, AdOverlayInfo.PURPOSE_CONTROLS,
                    "cast and share icons"))
            }
            return infos
        }
    }

    fun createMediaSource(
        uri: Uri,
        playerView: PlayerView? = null,
        adsLoader: AdsLoader? = null,
        adTagUri: Uri? = null,
        limitDurationTo: Long? = null
    ): MediaSource {
        val mediaItemBuilder = MediaItem.Builder()
        mediaItemBuilder.setUri(uri)

        // Constant bitrate seeking lets streams with no seek index still seek, by estimating the
        // byte offset from the bitrate.
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)

        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory)
        // Ads need both the loader and the tag; with a loader but no view, the error is logged and
        // the source is built without ads.
        if (adsLoader != null && adTagUri != null) {
            if (playerView == null) {
                Log.e(TAG, "creating media source with ads while video is absent")
            } else {
                mediaSourceFactory.setAdViewProvider(MyAdViewProvider(playerView))
                mediaSourceFactory.setAdsLoaderProvider { adsLoader }
                mediaItemBuilder.setAdTagUri(adTagUri)
            }
        }

        // For example, limitDurationTo = 30000 clips the item so it ends at 30 s; null leaves it
        // unclipped.
        limitDurationTo?.let {
            mediaItemBuilder.setClippingConfiguration(MediaItem.ClippingConfiguration.Builder()
                .setEndPositionMs(it)
                .build())
        }
        return mediaSourceFactory.createMediaSource(mediaItemBuilder.build())
    }
}
