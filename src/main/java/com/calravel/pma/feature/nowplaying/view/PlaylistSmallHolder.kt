/*
 * Small playlist row for one station, with one line naming the current show and another naming the
 * most recent song as artist and track, each behind a prefix string. update() ignores its
 * recipient, so any playlist broadcast refreshes it. When the current program is not yet
 * available, a helper retries the update after one second, but only within a fixed budget of
 * calls.
 */
package com.calravel.pma.feature.nowplaying.view

import android.view.View
import android.view.ViewGroup
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.databinding.ItemLivePlaylistSmallBinding
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.logic.getArtistLikeName

class PlaylistSmallHolder(parent: ViewGroup,
                          private val station: Station)
    : PlaylistHolder<LiveItemViewType.PLAYLIST_SMALL>(parent.inflate(R.layout.item_live_playlist_small, false))
{
    private val vb = ItemLivePlaylistSmallBinding.bind(itemView)

    init {
        with (vb) {
            setIsRecyclable(false)
            // Selecting both text views lets a marquee-ellipsized TextView scroll.
            title.isSelected = true
            program.isSelected = true
        }
    }

    // Retries the update a limited number of times while the current program is not loaded yet.
    private val hacks = object {
        var loadedTimes = 0
        val limit = 2

        fun scheduleReloadIfNeeded(program: Program?): Program? {
            // The budget counts calls, not null results, and is never reset. A null program on the
            // first two calls schedules two retries, and the third call returns without retrying.
            if (loadedTimes >= limit) return program
            if (program == null) {
                // The retry passes recipient 0, which update() here ignores.
                itemView.postDelayed({ update(null, 0) }, 1000)
            }
            ++loadedTimes
            return program
        }
    }

    override fun update(item: StationLayout?, recipient: Int) {
        val mostRecentSong = PlaylistDatasource.getMostRecentSong(station.id)
        val ctx = itemView.context
        if (mostRecentSong == null || !PlaylistDatasource.isValidToShowInPlaylist(mostRecentSong)) {
            vb.title.visibility = View.GONE
            vb.program.visibility = View.GONE
        } else {
            val currentShow =
                    hacks.scheduleReloadIfNeeded(
                            NowPlayingService.loadCurrentProgramInBg(station))
                            ?.title ?: ""
            if (currentShow.isNotBlank()) {
                val title = ctx.getString(R.string.stationLayoutPlaylistTitlePrefix) + currentShow
                vb.title.text = title
                vb.title.visibility = View.VISIBLE
            } else {
                vb.title.visibility = View.GONE
            }

            val program = ctx.getString(R.string.stationLayoutPlaylistProgramPrefix) +
                    mostRecentSong.getArtistLikeName() + " - " +
                    mostRecentSong.trackName
            vb.program.text = program
            vb.program.visibility = View.VISIBLE
        }
    }
}
