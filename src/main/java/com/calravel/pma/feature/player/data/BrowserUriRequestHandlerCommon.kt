package com.calravel.pma.feature.player.data

import android.content.Context
import android.os.Bundle
import androidx.core.net.toUri
import com.calravel.App
import com.calravel.R
import com.calravel.pma.StationService
import com.calravel.pma.common.android.getResourceUri
import com.calravel.pma.common.auto.Auto
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.view.ondemand.ProgramSegmentAdapter
import com.calravel.pma.feature.player.service.common.AndroidMediaInfo
import com.calravel.pma.feature.player.service.common.BrowserUriRequestMapping
import com.calravel.pra.metrics.ConnectedInterface
import com.calravel.pra.metrics.google.OpenOnDemandItemParams
import com.calravel.rbm.api.RbmWebApi

internal class BrowserUriRequestHandlerCommon(
    private val context: Context,
    rbmWebApi: RbmWebApi,
    private val stationService: StationService,
) : BrowserUriRequestMapping<AndroidMediaInfo> {
    /**
     * The default lazy mode is synchronized, so the overview loads once and every later call reads
     * the same snapshot.
     */
    private val onDemandData: OnDemandData by lazy(OnDemandDataLoader(stationService, rbmWebApi)::loadOnDemandOverview)

    override fun empty(): List<AndroidMediaInfo> = emptyList()

    override fun root(): List<AndroidMediaInfo> {
        // Blocks the calling thread until the station group is available. This list is filtered
        // with isStationPlayable, while live() filters with Stations.hasStream.
        val stations =
            stationService.stationGroup.blockingGet().stations.filter {
                StationService.isStationPlayable(it)
            }
        val demand = onDemandData.stations
        val stationsCount = stations.size
        val demandCount = demand.size
        val feed = ArrayList<AndroidMediaInfo>(2)
        // When there are both playable stations and on-demand stations, the live stations are
        // folded into one folder. Example: 3 stations and 2 on-demand give a live folder plus an
        // on-demand folder. 3 stations and 0 on-demand give 3 playable station items.
        if (stationsCount > 0 && demandCount != 0) {
            val title = context.getString(R.string.menu_live_title)
            val item = AndroidMediaInfo(
                path("/root/live"),
                title,
                subtitle = null,
                context.getResourceUri(R.drawable.menu_live_icon),
                playable = false,
                extras = null
            )
            feed.add(item)
        } else if (stationsCount > 0) {
            stations.mapTo(feed) {
                AndroidMediaInfo(
                    mediaId = path("/root/live", it.id),
                    title = it.name,
                    subtitle = it.tagline,
                    imageUri = context.getResourceUri(R.drawable.menu_live_icon),
                    playable = true,
                    extras = null
                )
            }
        }
        if (demandCount > 0) {
            val title = context.getString(R.string.menu_on_demand_title)
            // When there is exactly one on-demand station, ondemand() lists programs directly, so
            // this folder gets the grid style hint.
            val extras = if (demandCount == 1) extraStyleBrowsableGrid() else null
            val item = AndroidMediaInfo(
                mediaId = path("/root/ondemand"),
                title = title,
                subtitle = null,
                imageUri = context.getResourceUri(R.drawable.menu_on_demand_icon),
                playable = false,
                extras = extras
            )
            feed.add(item)
        }
        return feed
    }

    override fun live(): List<AndroidMediaInfo> {
        val stations = stationService.stationGroup.blockingGet().stations
        return stations.filter { Stations.hasStream(it) }
            .map(::station2playableMediaItem)
    }

    override fun playStation(stationId: Int): Runnable {
        val stations = stationService.stationGroup.blockingGet().stations
        // Throws NoSuchElementException for an unknown id, at call time rather than when the
        // Runnable runs.
        val station = stations.first { station -> station.id == stationId }
        return Runnable {
            App.ctx()!!.model().liveSelectedStation = station
            App.ctx()!!.player().playLive(station)
        }
    }

    override fun ondemand(): List<AndroidMediaInfo> {
        val stations = onDemandData.stations
        // A single station skips the station level, and its programs are shown directly.
        return when (stations.size) {
            0 -> emptyList()
            1 -> programs(stations[0].id)
            else -> stations.map { browsableItem(it) }
        }
    }

    override fun programs(stationId: Int): List<AndroidMediaInfo> =
        onDemandData
            .programs(stationId)
            .map { browsableItem(stationId, it) }

    override fun program(stationId: Int, programId: Int): List<AndroidMediaInfo> =
        onDemandData.segments(stationId, programId).mapNotNull { segment ->
            if (segment.id != null) {
                playableItem(stationId, programId, segment)
            } else {
                null
            }
        }

    /**
     * The lookups and the metrics event happen immediately. The Runnable only starts playback.
     */
    override fun playSegment(stationId: Int, programId: Int, segmentId: Int): Runnable {
        val program = onDemandData.program(stationId, programId)
        val segment = program.getSegments().getById(segmentId)
        val artwork = getProgramLogo(stationId, programId)?.toString()
        sendMetrics(stationId, program, segment)
        return Runnable {
            App.ctx()!!.player().playOnDemandSegment(segment, program, artwork, true)
        }
    }

    /**
     * Tries a segment match first, then a program match (which plays its last segment), then a
     * station match. If nothing matches, checkNotNull throws IllegalStateException.
     */
    override fun playForSearch(q: String): Runnable {
        var seg = onDemandData.searchForSegment(q)
        if (seg != null) {
            val station = seg.first
            val program = seg.second
            val segment = seg.third
            val runnable = playSegment(station.id, program.id, segment.id!!)
            if (runnable != null) return runnable
        }
        var prog = onDemandData.searchForProgram(q)
        if (prog != null) {
            val station = prog.first
            val program = prog.second
            return playSegment(station.id, program.id, program.getSegments().last().id!!)
        }
        var station = onDemandData.searchForStation(q)
        val runnable =
            station?.let { playStation(it.id) }
        checkNotNull(runnable) { "No playable items found" }
        return runnable
    }

    private fun path(vararg path: Any?): String = "pma://media.service/browser" + path.joinToString("/")

    private fun station2playableMediaItem(station: Station) =
        AndroidMediaInfo(
            mediaId = path("/root/live", station.id),
            title = station.name,
            subtitle = station.tagline,
            imageUri = null,
            playable = true,
            extras = null
        )

    private fun browsableItem(station: Station) =
        AndroidMediaInfo(
            mediaId = path("/root/ondemand", station.id),
            title = station.name,
            subtitle = station.tagline,
            imageUri = null,
            playable = false,
            extras = extraStyleBrowsableGrid()
        )

    private fun browsableItem(stationId: Int, program: Program) =
        AndroidMediaInfo(
            mediaId = path("/root/ondemand", stationId, program.id),
            title = program.title,
            subtitle = null,
            imageUri = getProgramLogo(stationId, program.id),
            playable = false,
            extras = null
        )

    private fun playableItem(stationId: Int, programId: Int, segment: Segment) =
        AndroidMediaInfo(
            mediaId = path("/root/ondemand", stationId, programId, requireNotNull(segment.id) { "segment.id is null" }),
            title = segment.title,
            subtitle = subtitle(segment),
            imageUri = null,
            playable = true,
            extras = null
        )

    // Program logo first, the station's Chromecast logo as a fallback
    private fun getProgramLogo(stationId: Int, programId: Int) = sequenceOf(
        { onDemandData.program(stationId, programId).programLogo },
        { onDemandData.station(stationId).logoChromecastUrl }
    )
        .mapNotNull { it() }
        .firstOrNull { it.isNotEmpty() }
        ?.toUri()

    /**
     * Asks the browser to show browsable children as a grid and playable children as a list.
     */
    private fun extraStyleBrowsableGrid() =
        Bundle().apply {
            putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
            putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        }

    internal fun subtitle(segment: Segment) =
        buildString() {
            // originalLength is split into minutes and seconds. Minutes below 10 and all seconds
            // are zero-padded. Example: 125 gives "02:05", and 3725 gives "62:05". A null or
            // non-positive length adds no time.
            val length = segment.originalLength ?: 0
            if (length > 0) {
                val min = length / 60
                val sec = length % 60
                if (min == 0) {
                    append("00")
                } else if (min < 10) {
                    append('0')
                    append(min)
                } else {
                    append(min)
                }
                append(':')
                if (sec == 0) {
                    append("00")
                } else if (sec < 10) {
                    append('0')
                    append(sec)
                } else {
                    append(sec)
                }
            }
            segment.airDate?.let {
                // The separator is added only if a duration was written. If there is neither a
                // duration nor an air date, takeIf returns null.
                if (isNotEmpty()) append(SEP_MINUS)
                append(ProgramSegmentAdapter.DATE_FORMAT.format(it))
            }
        }
            .takeIf(CharSequence::isNotEmpty)

    private fun sendMetrics(
        stationId: Int,
        program: Program,
        segment: Segment,
    ) {
        App.ctx()!!.also { app ->
            OpenOnDemandItemParams(
                stationId.toString(),
                onDemandData.station(stationId).name,
                program.title ?: "",
                segment.title,
                segment.originalLength,
                "audio"
            )
                .apply {
                    extendSession = 1
                    // Car UI mode is reported as Android Auto; anything else is reported as
                    // Device.
                    overrideConnectedInterface = if (Auto.isCarUiMode(app)) ConnectedInterface.AndroidAuto
                    else ConnectedInterface.Device
                }
                .let(app.metrics().analytics()::openOnDemandItem)
        }
    }

    private companion object {
        const val TAG = "BrowserUriRequestHC-n"

        //The following keys are to support getExtras() for the AndroidMediaInfo
        // returned from getChildren(String parentId, Result<List<AndroidMediaInfo>> result).
        @Deprecated("Use {@link MediaConstants#DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_GROUP_TITLE}.")
        const val EXTRA_CONTENT_STYLE_GROUP_TITLE_HINT = "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT"
        const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        const val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        const val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        /**
         * Hint values used by extraStyleBrowsableGrid: 1 for a list and 2 for a grid.
         */
        const val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1
        const val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2
        const val SEP_MINUS = " - "
    }
}
