/*
 * Large playlist row for one station. It shows the station's most recent song with up to four text
 * lines, a cover image and store links, or hides the playlist area when no song passes the display
 * check. update() acts only on recipient 1 and reads the song from PlaylistDatasource each time,
 * so the item passed in is ignored. The text comes from the presenter's template mapping when that
 * yields any lines, and from the helper's field-by-field layout otherwise.
 */
package com.calravel.pma.feature.nowplaying.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calravel.R
import com.calravel.commons.android.util.Ui
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.presenter.PlaylistLargePresenter

class PlaylistLargeHolder(parent: ViewGroup,
                          private val mStation: Station)
    : PlaylistHolder<LiveItemViewType.PLAYLIST_LARGE>(parent.inflate(R.layout.item_live_playlist_large, false))

{
    private val mPlaylistView: View = Ui.findView<View>(itemView, R.id.playlistView)!!
    private val presenter = PlaylistLargePresenter(parent.context)

    init {
        // Marked non-recyclable, so the RecyclerView does not return this holder to its pool for
        // reuse.
        setIsRecyclable(false)
    }

    public override fun update(item: StationLayout?, recipient: Int) {
        if (recipient != 1) return

        val mostRecentSong = PlaylistDatasource
                .getMostRecentSong(mStation.id)

        if (PlaylistDatasource.isValidToShowInPlaylist(mostRecentSong)) {
            with(mPlaylistView) {
                visibility = View.VISIBLE
                // Restores the wrap-content height, because the hidden branch below sets it to 0.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // itemView here is the holder's root, not mPlaylistView, since View has no
                // itemView property. The !! throws if the validity check accepts a null song.
                updateLargePlaylistView(itemView, mostRecentSong!!)
            }
        } else {
            with(mPlaylistView) {
                visibility = View.GONE
                layoutParams.height = 0
            }
        }
    }

    private fun updateLargePlaylistView(view: View, songInfo: SongInfo) {
        val titleTextView1 = view.findViewById<TextView>(R.id.text1)
        val titleTextView2 = view.findViewById<TextView>(R.id.text2)
        val titleTextView3 = view.findViewById<TextView>(R.id.text3)
        val titleTextView4 = view.findViewById<TextView>(R.id.text4)

        val titleTextViews = listOf(
                titleTextView1,
                titleTextView2,
                titleTextView3,
                titleTextView4
        )

        // Asks for as many lines as there are text views (4). A null result throws, and an empty
        // list selects the fallback below.
        val textParams = presenter.applyTemplateMapping(songInfo, titleTextViews.size, mStation)!!
        if (textParams.isNotEmpty()) {
            PlaylistViewHelper.updateTrackInfoWithText(titleTextViews, textParams)
        } else {
            // The fallback fills the four views from the song's fields and passes the
            // R.bool.isTablet resource value to the helper.
            PlaylistViewHelper.updateTrackInfo(
                    titleTextView1,
                    titleTextView2,
                    titleTextView3,
                    titleTextView4,
                    songInfo,
                    view.resources.getBoolean(R.bool.isTablet))
        }

        val iconImageView = view.findViewById<ImageView>(R.id.iconImageView)
        PlaylistViewHelper.updateCover(iconImageView, songInfo)

        val itunesTextView = view.findViewById<TextView>(R.id.itunesTextView)
        val amazonTextView = view.findViewById<TextView>(R.id.amazonTextView)
        val arkivTextView = view.findViewById<TextView>(R.id.arkivTextView)
        PlaylistViewHelper.updateStoreLinks(itunesTextView, amazonTextView, arkivTextView, songInfo)
    }

    companion object {
        private val TAG: String = PlaylistLargeHolder::class.java.simpleName
    }

}
