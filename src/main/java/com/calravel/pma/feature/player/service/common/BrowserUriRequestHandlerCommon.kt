/*
 * Builds the media-browser tree (root, live stations, on-demand stations, their programs and
 * segments) and the Runnables that start playback, leaving the item type T and its construction to
 * subclasses through createExternalMediaItem. Live stations come from a blocking read of
 * stationService.stationGroup on each call. On-demand data is loaded once, lazily, and shared by
 * all on-demand methods. Every item id is a URI built by path() from the node's route and ids.
 * Starting an on-demand segment also reports an analytics event.
 */
package com.calravel.pma.feature.player.service.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.StationService
import com.calravel.pma.common.android.getResourceUri
import com.calravel.pma.common.auto.Auto
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.view.ondemand.ProgramSegmentAdapter
import com.calravel.pma.feature.player.data.OnDemandData
import com.calravel.pma.feature.player.data.OnDemandDataLoader
import com.calravel.pma.feature.player.data.getById
import com.calravel.pma.feature.player.data.searchForProgram
import com.calravel.pma.feature.player.data.searchForSegment
import com.calravel.pma.feature.player.data.searchForStation
import com.calravel.pra.metrics.ConnectedInterface
import com.calravel.pra.metrics.google.OpenOnDemandItemParams
import com.calravel.rbm.api.RbmWebApi

abstract class BrowserUriRequestHandlerCommon<out T>(private val context: Context,
                                                     rbmWebApi: RbmWebApi,
                                                     private val stationService: StationService) : BrowserUriRequestMapping<T> {

    companion object {
        private const val TAG = "BrowserUriRequestHC-n"

        @Deprecated("Use {@link MediaConstants#DESCRIPTION_EXTRAS_KEY_CONTENT_STYLE_GROUP_TITLE}.")
        private const val EXTRA_CONTENT_STYLE_GROUP_TITLE_HINT = "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT"
        /**
         * Style hint keys go into an item's extras; value 1 asks for a list and value 2 for a
         * grid.
         */
        private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        private const val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        private const val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        private const val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1
        private const val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2
        /**
         * Separates the duration from the air date in segment subtitles.
         */
        private const val SEP_MINUS = " - "
    }

    /**
     * The id is the node's path URI; playable marks leaf items that start playback, and extras
     * carries the content-style hints.
     */
    abstract fun createExternalMediaItem(
            id: String,
            title: String?,
            subtitle: String? = null,
            imageUri: Uri? = null,
            playable: Boolean = false,
            extras: Bundle? = null): T

    override fun empty(): List<T> {
        return emptyList()
    }

    override fun root(): List<T> {
        // Blocks the calling thread until the station group is available.
        val stationGroup = stationService.stationGroup.blockingGet()
        val actualStations = stationGroup.stations.filter(StationService::isStationPlayable);

        val onDemandData: OnDemandData = onDemandData
        val onDemandStations = onDemandData.stations

        val hasLiveStations = actualStations.isNotEmpty()
        val hasOnDemandStations = onDemandStations.isNotEmpty()

        val r = ArrayList<T>(2)
        // With both live and on-demand content, live becomes one browsable folder. With live
        // content only, its stations are listed at the root as playable items. With neither, the
        // root is empty.
        if (hasLiveStations && hasOnDemandStations) {
            val title = Res.str(R.string.menu_live_title)
            val icon: Uri = context.getResourceUri(R.drawable.menu_live_icon)
            r.add(createExternalMediaItem(path("/root/live"), title, null, icon, false, null))
        } else if (hasLiveStations) {
            actualStations.mapTo(r) { station ->
                val image: Uri = null ?: context.getResourceUri(R.drawable.menu_live_icon)
                createExternalMediaItem(path("/root/live", station.id), station.name, station.tagline, image, true, null)
            }
        }

        if (hasOnDemandStations) {
            val title = Res.str(R.string.menu_on_demand_title)
            val icon: Uri = context.getResourceUri(R.drawable.menu_on_demand_icon)
            // a single on-demand station shows its programs directly, as a grid
            val style = when (onDemandStations.size) {
                1 -> extraStyleBrowsableGrid()
                else -> null
            }
            r += createExternalMediaItem(path("/root/ondemand"), title, null, icon, false, style)
        }
        return r
    }

    override fun live(): List<T> {
        val stationGroup = stationService.stationGroup.blockingGet()

        // Filters with Stations.hasStream rather than the isStationPlayable check used by root(),
        // and items get no image.
        val actualStations = stationGroup.stations.filter { Stations.hasStream(it) }
        return actualStations.map(::station2playableMediaItem)
    }

    override fun playStation(stationId: Int): Runnable {
        val stationGroup = stationService.stationGroup.blockingGet()
        // The station is resolved now, not when the Runnable runs; first() throws
        // NoSuchElementException for an unknown id.
        val station = stationGroup.stations.first { it.id == stationId }
        return Runnable {
            App.ctx().model().liveSelectedStation = station
            App.ctx().player().playLive(station)
        }
    }

    /**
     * Loaded on first access and cached for this instance; if loading throws, the next access
     * tries again.
     */
    private val onDemandData: OnDemandData by lazy(OnDemandDataLoader(stationService, rbmWebApi)::loadOnDemandOverview)

    override fun ondemand(): List<T> {
        val onDemandData = onDemandData
        val stations = onDemandData.stations

        // A single station skips the station level and lists its programs, matching the grid hint
        // root() gives that case.
        return when (stations.size) {
            0 -> emptyList()
            1 -> programs(stations[0].id)
            else -> stations.map { browsableItem(it) }
        }
    }

    override fun programs(stationId: Int): List<T> {
        val onDemandData = onDemandData
        val programs = onDemandData.programs(stationId)

        return programs.map { browsableItem(stationId, it) }
    }

    override fun program(stationId: Int, programId: Int): List<T> {
        val onDemandData = onDemandData
        val segments = onDemandData.segments(stationId, programId)

        return segments.map { playableItem(stationId, programId, it) }
    }

    /**
     * Lookup, logo resolution and the metrics event happen when this is called, before and
     * regardless of whether the Runnable is ever run.
     */
    override fun playSegment(stationId: Int, programId: Int, segmentId: Int): Runnable {
        val program = onDemandData.program(stationId, programId)
        val segment = program.getSegments().getById(segmentId)
        val programLogo = getProgramLogo(stationId, programId)?.toString()
        sendMetrics(stationId, program, segment)
        return Runnable {
            App.ctx().player().playOnDemandSegment(segment, program, programLogo, true)
        }
    }

    /**
     * Falls through segment, then program, then station matches. A program match plays its last
     * segment (last() throws on an empty list). A station match plays live, and no match throws
     * IllegalStateException.
     */
    override fun playForSearch(q: String): Runnable {
        val onDemandData = onDemandData
        return onDemandData.searchForSegment(q)?.let { (station, program, segment) ->
            playSegment(station.id, program.id, segment.id!!)
        } ?: onDemandData.searchForProgram(q)?.let { (station, program) ->
            playSegment(station.id, program.id, program.getSegments().last().id!!)
        } ?: onDemandData.searchForStation(q)?.let { station ->
            playStation(station.id)
        } ?: error("No playable items found")
    }

    private fun station2playableMediaItem(station: Station): T {
        val image = null

        return createExternalMediaItem(path("/root/live", station.id), station.name, station.tagline, image, true, null)
    }

    private fun browsableItem(station: Station): T {
        return createExternalMediaItem(
                path("/root/ondemand", station.id),
                station.name,
                station.tagline,
                null,
                false,
                extraStyleBrowsableGrid()
        )
    }

    /**
     * Program folders carry the program logo, or the station's fallback logo.
     */
    private fun browsableItem(stationId: Int, program: Program): T {
        return createExternalMediaItem(
                path("/root/ondemand", stationId, program.id),
                program.title,
                null,
                getProgramLogo(stationId, program.id),
                false,
                null
        )
    }

    /**
     * The image defaults to null and the extras to none; a segment without an id throws
     * IllegalArgumentException.
     */
    private fun playableItem(stationId: Int, programId: Int, segment: Segment): T =
            createExternalMediaItem(
                    id = path("/root/ondemand", stationId, programId, segment.id ?: throw IllegalArgumentException("Segment ID is null")),
                    title = segment.title,
                    subtitle = subtitle(segment),
                    playable = true
            )

    /**
     * The lambdas run lazily and in order, so the station logo is read only when the program logo
     * is null or empty; returns null when neither is usable.
     */
    private fun getProgramLogo(stationId: Int, programId: Int): Uri? =
            sequenceOf<() -> String?>(
                    { onDemandData.program(stationId, programId).programLogo },
                    { onDemandData.station(stationId).logoChromecastUrl },
            ).mapNotNull { it() }
                    .find(String::isNotEmpty)
                    ?.let(Uri::parse)

    /**
     * Browsable children are shown as a grid and playable children as a list.
     */
    private fun extraStyleBrowsableGrid(): Bundle {
        val bundle = Bundle()
        bundle.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
        bundle.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        return bundle
    }

    /**
     * Example: originalLength 125 gives minutes 2 and seconds 5, so "02:05"; with an air date this
     * becomes "02:05 - " plus the formatted date. A null or non-positive length omits the
     * duration, and 6000 gives "100:00". With neither part the result is null.
     */
    internal fun subtitle(segment: Segment): String? {
        val buf = StringBuilder()
        run {
            val totalSeconds = segment.originalLength ?: 0
            if (totalSeconds > 0) {
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60

                if (minutes == 0) buf.append("00")
                else if (minutes < 10) buf.append('0').append(minutes)
                else buf.append(minutes)

                buf.append(':')

                if (seconds == 0) buf.append("00")
                else if (seconds < 10) buf.append('0').append(seconds)
                else buf.append(seconds)
            }
        }

        segment.airDate?.let { airDate ->
            if (buf.isNotEmpty()) buf.append(SEP_MINUS)
            buf.append(ProgramSegmentAdapter.DATE_FORMAT.format(airDate))
        }

        return buf.toString().ifEmpty { null }
    }

    private fun path(vararg path: Any): String {
        return "pma://media.service/browser" + path.joinToString(separator = "/")
    }

    private fun sendMetrics(
            stationId: Int,
            program: Program,
            segment: Segment
    ) {
        val app = App.ctx()
        val stationIdStr = stationId.toString()
        val stationName = onDemandData.station(stationId).name
        val programName = program.title ?: ""
        val segmentName = segment.title
        val durationInSeconds = segment.originalLength // could be null
        val onDemandContentType = "audio"
        val metrics = OpenOnDemandItemParams(stationIdStr, stationName, programName, segmentName, durationInSeconds, onDemandContentType)
        metrics.extendSession = 1
        // The event reports Android Auto when the app is in car UI mode and Device otherwise.
        metrics.overrideConnectedInterface = when {
            Auto.isCarUiMode(app) -> ConnectedInterface.AndroidAuto
            else -> ConnectedInterface.Device
        }
        app.metrics().analytics().openOnDemandItem(metrics)
    }
}
