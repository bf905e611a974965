/*
 * Medium playlist row for one station: a nested RecyclerView listing the station's playlist songs.
 * Each song shows a thumbnail, one joined line of details and store links that open through an
 * ACTION_VIEW intent. update() acts only on recipient 1. It shows the list only when the current
 * song from NowPlayingService passes the playlist check, and then fills the list from
 * PlaylistDatasource. The inner adapter is created on the first such update and refilled in place
 * afterwards, and when the row sits at the top of its outer list, that list is scrolled back to
 * position 0 after each refresh.
 */
package com.calravel.pma.feature.nowplaying.view

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService

class PlaylistMediumHolder(parent: ViewGroup, private val station: Station)
    : PlaylistHolder<LiveItemViewType.PLAYLIST_MEDIUM>(parent.inflate(
        R.layout.item_live_playlist_medium, false))
{


    private val playlistView: RecyclerView

    init {
        playlistView = itemView.findViewById<RecyclerView>(R.id.playlistRecyclerView)!!

        setIsRecyclable(false)

        playlistView.visibility = View.VISIBLE
    }

    public override fun update(item: StationLayout?, recipient: Int) {
        if (recipient != 1) return

        val mostRecentSong = NowPlayingService.getMostRecentSongOrNull(station)
        // The list is fetched even when it will not be shown. It must be non-null whenever the
        // song check passes, or the !! below throws.
        val datasource = PlaylistDatasource.getPlaylistForPlaylist(station.id)

        if (PlaylistDatasource.isValidToShowInPlaylist(mostRecentSong)) {
            with (playlistView) {
                var adapter = playlistView.adapter as PlaylistAdapter?
                if (adapter == null) {
                    adapter = PlaylistAdapter(LayoutInflater.from(itemView.context), datasource!!)
                    playlistView.adapter = adapter
                } else {
                    // Refills the list instance the adapter already holds and redraws every row
                    // with notifyDataSetChanged.
                    adapter.songs.clear()
                    adapter.songs.addAll(datasource!!)
                    adapter.notifyDataSetChanged()
                }
                checkIfAtTopOfScreen()
                visibility = View.VISIBLE
            }
        } else {
            with(playlistView) {
                visibility = View.GONE
            }
        }
    }

    /**
     * If the itemView is at the top of the screen, go to the top
     * of the recyclerview so only the itemView is visible on-screen.
     */
    private fun checkIfAtTopOfScreen() {
        val recyclerView = itemView.parent as? RecyclerView ?: return
        // The outer list must use a LinearLayoutManager, or this cast throws.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val position = layoutPosition
        // For example, with items 0 to 3 visible and this row at position 2, the outer list jumps
        // back to 0.
        if (firstVisibleItemPosition == 0 && position <= lastVisibleItemPosition) {
            recyclerView.scrollToPosition(0)
        }
    }

    class PlaylistAdapter(val inflater: LayoutInflater,
                          val songs: MutableList<SongInfo>)

        : RecyclerView.Adapter<PlaylistAdapter.Holder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(inflater.inflate(Holder.layout, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) =
            holder.bind(songs[position])

        override fun getItemCount() = songs.size

        class Holder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
            companion object {
                const val layout = R.layout.item_playlist_med_view

                /**
                 * Returns null when any part is null or empty. ("Track no. ", "7") gives "Track
                 * no. 7", while ("Track no. ", "") gives null, which bind then filters out.
                 */
                @JvmStatic fun concatIfAllNotEmpty(vararg strings: String?): String? {
                    val b = StringBuilder()
                    for (str in strings) {
                        if (str == null || str.isEmpty()) return null
                        b.append(str)
                    }
                    return b.toString()
                }
            }

            private val icon: ImageView = itemView.findViewById<ImageView>(R.id.iconImageView)!!
            private val songTitle: TextView = itemView.findViewById<TextView>(R.id.songTitleTextView)!!
            private val itunes: TextView = itemView.findViewById<TextView>(R.id.itunesTextView)!!
            private val amazon: TextView = itemView.findViewById<TextView>(R.id.amazonTextView)!!
            private val arkiv: TextView = itemView.findViewById<TextView>(R.id.arkivTextView)!!

            init {
                itunes.setOnClickListener(this)
                amazon.setOnClickListener(this)
                arkiv.setOnClickListener(this)
            }

            fun bind(songInfo: SongInfo) {
                // Null or empty fields are dropped and the rest are joined with ", ". For example,
                // track "A" and artist "B" with no other fields give "A, B".
                songTitle.text = arrayOf(
                    songInfo.trackName,
                    songInfo.artistName,
                    songInfo.collectionName,
                    concatIfAllNotEmpty("Track no. ", songInfo.trackNumber),
                    songInfo.composerName,
                    songInfo.conductor,
                    songInfo.ensembles
                )
                    .filterNot{s -> s.isNullOrEmpty()}
                    .joinToString()

                ImageLoader.getInstance().displayImage(
                    songInfo.thumbnailUrl, icon, PlaylistViewHelper.getDisplayOptions())
                setTagOrGone(itunes, songInfo.itunesUrl)

                setTagOrGone(amazon, songInfo.amazonUrl)
                setTagOrGone(arkiv, songInfo.arkivUrl)
            }

            /**
             * Empty URLs hide their link, so only links that have a stored URL can be clicked.
             */
            private fun setTagOrGone(view: View, url: CharSequence) {
                view.tag = url
                view.visibility = if (url.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onClick(v: View) {
                // Reads back the URL stored by setTagOrGone; the tag must be a String for this
                // cast.
                val uri = Uri.parse(v.tag as String)
                v.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    companion object {
        private const val TAG = "PlaylistMediumHolder"
    }
}
