/*
 * A list item holder for one station's centered playlist cell. It shows the station's most recent
 * song when that song is valid for the playlist, and otherwise a background image loaded from the
 * station layout's feed URL. update acts only when recipient is 1. The last non-null layout it
 * receives is cached, so a later update with a null item can still load the image. The image load
 * runs asynchronously, so its listener checks the song again before showing the bitmap.
 */
package com.calravel.pma.feature.nowplaying.view

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService

class PlaylistCenteredHolder(
    parent: ViewGroup,
    private val mStation: Station
) : PlaylistHolder<LiveItemViewType.PLAYLIST_CENTERED>(PlaylistViewHelper.createCenteredView(parent)) {

    init {
        // The holder is tied to a single station through mStation, so it is marked as not
        // recyclable to keep RecyclerView from reusing it for another position.
        setIsRecyclable(false)
    }

    /**
     * The last non-null layout passed to update, used when a later call brings none.
     */
    private var mStationLayout: StationLayout? = null

    /**
     * These lookups may be null, but update dereferences them with !!, so the item layout must
     * contain both ids.
     */
    private val mPlaylistView: View? = Ui.findView(itemView, R.id.playlistView)
    private val mBackgroundImage: ImageView? = Ui.findView(itemView, R.id.background)

    private val mHolder: PlaylistViewHelper.Holder = PlaylistViewHelper.createHolder(itemView)

    /**
     * Reacts only when recipient is 1; any other value is ignored.
     */
    override fun update(item: StationLayout?, recipient: Int) {
        // only react to a layout update
        if (recipient != 1) {
            return

        }

        // Converts the Optional to a nullable value for the validity check.
        val songInfo = NowPlayingService.getMostRecentSong(mStation).orElse(null)
        if (PlaylistDatasource.isValidToShowInPlaylist(songInfo)) {
            mPlaylistView!!.visibility = View.VISIBLE
            mBackgroundImage!!.visibility = View.GONE
            PlaylistViewHelper.updateHolder(mHolder, songInfo)
        } else {
            mPlaylistView!!.visibility = View.GONE

            // Prefers the new item and falls back to the cached one; for example, an update with a
            // layout followed by one with null loads the same feed URL twice.
            val layout = item ?: mStationLayout

            if (layout == null) {
                Log.w(TAG, "Station Layout is NULL")
                return
            }

            mStationLayout = layout

            setupBackgroundImage(layout)
        }
    }

    private fun setupBackgroundImage(stationLayout: StationLayout) {
        // No target view is given, so the bitmap only reaches the screen through the listener's
        // completion callback.
        ImageLoader.getInstance().loadImage(stationLayout.feedUrl, imageLoadingListener)
    }

    private val imageLoadingListener: ImageLoadingListener = object : ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String?, view: View?) {}
        // A failed load leaves the background image in whatever visibility and content it already
        // had.
        override fun onLoadingFailed(
            imageUri: String?,
            view: View?,
            failReason: FailReason?
        ) {
        }

        override fun onLoadingComplete(
            imageUri: String?,
            view: View?,
            loadedImage: Bitmap?
        ) {
            // A valid song may have arrived while the image was loading; in that case the bitmap
            // is discarded and the playlist view stays in front.
            if (!PlaylistDatasource.isValidToShowInPlaylist(NowPlayingService.getMostRecentSongOrNull(mStation))) {
                mBackgroundImage!!.visibility = View.VISIBLE
                mBackgroundImage.setImageBitmap(loadedImage)
            }
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {}
    }

    companion object {
        private val TAG = "PlaylistCenteredHolder"
    }
}
