/*
 * Produces now-playing events for one station. A reload event runs `load` on the io scheduler,
 * which fetches song data, schedules each song and then picks the next reload; song events are
 * delivered on the main thread to `broadcast`, which writes to the playlist store. The next reload
 * comes after a fixed period for daily formats, on websocket activity when the station mapping
 * names a trigger URL, or otherwise when the last song ends. `stop` disposes the scheduler and
 * closes the socket, after which the null-safe scheduling helpers do nothing.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler

import android.util.Log

import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasourceHelper
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.events.ReloadEvent
import com.calravel.pma.feature.nowplaying.data.events.SongEvent
import com.calravel.pma.feature.nowplaying.data.producers.NpEventProducer
import com.calravel.pra.common.EventScheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAmount

class ScheduledEventProducer(private val station: Station) : NpEventProducer {

    private var scheduler: EventScheduler? = null
    private val dataLoader: DataLoader = DataLoader(station, DAILY_RELOAD_PERIOD)
    private val triggerWebsocketUrl: String?
    private val triggeredByWebSocket: Boolean
    private var webSocket: WebSocket? = null
    /**
     * Time of the last punch, or of the first throttle check; compared against the current time to
     * limit manual reloads.
     */
    private var punchTime: Instant? = null

    init {
        // Reads the `triggerWebsocketURL` string from the mapping JSON; a parse failure, a
        // non-string value or a blank string all give null, e.g. `{"triggerWebsocketURL": ""}`
        // leaves `triggeredByWebSocket` false.
        triggerWebsocketUrl = try {
            station.displayLiveStreamMapping
                ?.let { Json.parseToJsonElement(it) }
                ?.jsonObject
                ?.get("triggerWebsocketURL")
                ?.stringOrNull()?.takeIf { it.isNotBlank() }
        } catch (_: SerializationException) {
            null
        }
        triggeredByWebSocket = triggerWebsocketUrl != null
    }

    override fun start() {
        // Calling start while already running keeps the existing scheduler and its queued events.
        if (scheduler != null) return
        val scheduler = EventScheduler()
        scheduler
            .listenFor(ReloadEvent::class.java, Schedulers.io(), this::load)
            .listenFor(SongEvent::class.java, AndroidSchedulers.mainThread(), this::broadcast)
        // Queues an immediate reload so the first load runs on the io thread right after start.
        scheduler.schedule(ReloadEvent.empty())
        this.scheduler = scheduler
    }

    override fun stop() {
        scheduler?.disposeAll()
        scheduler = null
        // Code 1000 is the normal-closure status for websockets.
        webSocket?.close(1000, null)
        webSocket = null
    }

    fun isStarted(): Boolean = scheduler != null

    /**
     * Reloads at most once per 10 seconds: a call at 0s only records the time, a call at 5s does
     * nothing, and a call at 12s reloads and resets the time.
     */
    fun punchLoader() {
        if (punchedLongTimeAgo()) punch()
    }

    private fun punch() {
        punchTime = Instant.now()
        scheduler?.schedule(ReloadEvent.empty())
    }

    // The first call only records the time; later calls report whether more than 10 seconds have passed.
    private fun punchedLongTimeAgo(): Boolean {
        if (punchTime == null) {
            punchTime = Instant.now()
            return false
        }
        return ChronoUnit.SECONDS.between(punchTime, Instant.now()) > 10L
    }

    private fun load(request: ReloadEvent?): Disposable {
        // Drops queued songs and reloads so each load replaces the schedule instead of adding to
        // it.
        scheduler!!.clearEvents()
        return dataLoader.load()
            .subscribe ({ songData ->
                for (songEvent in songData) scheduleSong(songEvent)
                rescheduleLoadByLastSong(songData.lastOrNull())
            }, this::scheduleReloadOnError)
    }

    private fun rescheduleLoadByLastSong(songEvent: SongEvent?) {
        if (isDailySchedule()) {
            val scheduler = scheduler
            if (songEvent == null || scheduler == null) {
                scheduleReloadOnEmptyResponse()
            } else {
                // Daily schedules reload 30 minutes from now, whatever the songs' timing.
                scheduler.schedule(ReloadEvent.atTime(LocalDateTime.now().plus(DAILY_RELOAD_PERIOD)))
            }
        } else if (triggeredByWebSocket) {
            // Reloads are triggered by websocket messages instead of the song timing.
            ensureWebsocketConnection()
        } else {
            if (songEvent != null) {
                scheduleReloadAfterLastSong(songEvent)
            } else {
                scheduleReloadOnEmptyResponse()
            }
        }
    }

    private fun ensureWebsocketConnection() {
        if (triggerWebsocketUrl == null) return
        if (webSocket != null) {
            println("WebSocket is already opened")
            return
        }
        // A read timeout of 0 turns the timeout off, so an idle socket waiting for triggers stays
        // open.
        webSocket = Httpx.getClient()
            .newBuilder()
            .readTimeout(0L, TimeUnit.MILLISECONDS)
            .build()
            .newWebSocket(
                Request.Builder().url(triggerWebsocketUrl).build(),
                object : WebSocketListener() {

                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        println("WebSocket Opened, station: ${station.id}")
                    }

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        println("Message received: $text")
                        triggerReload()
                    }

                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        println("Message received (bytes): ${bytes.hex()}")
                        triggerReload()
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        println("Closing WebSocket: Code=$code, Reason=$reason")
                        // Answers the peer's close and clears the field so the next load can open
                        // a new socket.
                        webSocket.close(1000, null)
                        this@ScheduledEventProducer.webSocket = null
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        println("WebSocket Closed: Code=$code, Reason=$reason")
                        // Clearing the field and reloading makes the load end in
                        // `ensureWebsocketConnection`, which reconnects.
                        this@ScheduledEventProducer.webSocket = null
                        triggerReload()
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        println("WebSocket Failure: ${t.message}")
                        // Same reconnect path as a normal close; this callback runs on an OkHttp
                        // thread, not the main thread.
                        this@ScheduledEventProducer.webSocket = null
                        triggerReload()
                    }
                }
            )
    }

    /**
     * Reload requests from the socket go through the scheduler and are ignored once the producer
     * is stopped.
     */
    internal fun triggerReload() {
        scheduler?.schedule(ReloadEvent.empty())
    }

    private fun JsonElement.stringOrNull(): String? =
        try {
            // Only JSON strings pass; numbers and booleans fail `isString`, and objects or arrays
            // make `jsonPrimitive` throw, which gives null.
            jsonPrimitive.takeIf { it.isString }?.content
        } catch (_: IllegalArgumentException) {
            null
        }

    private fun scheduleSong(song: SongEvent) {
        scheduler?.schedule(song)
    }

    private fun scheduleReloadAfterLastSong(song: SongEvent) {
        // Queues a no-song marker after the last song, then a reload at that song's end.
        scheduler?.schedule(SongEventProcessor.nosongAfter(song))
        scheduler?.schedule(reloadAfter(song, reloadPeriodShort))
    }

    private fun scheduleReloadOnError(throwable: Throwable) {
        Log.w(TAG, "Error while loading data", throwable)
        scheduleReload(reloadPeriodShort)
    }

    private fun scheduleReloadOnEmptyResponse() {
        scheduleReload(reloadPeriod)
    }

    private fun scheduleReload(reloadDelay: TemporalAmount) {
        // An event starting now, built with only a start time, is queued before the delayed
        // reload.
        scheduler?.schedule(SongEvent.Builder().start(LocalDateTime.now()).build())
        scheduler?.schedule(ReloadEvent.atTime(LocalDateTime.now().plus(reloadDelay)))
    }

    /**
     * Daily schedules use 30 minutes, others 15 seconds.
     */
    private val reloadPeriod: TemporalAmount
        get() = if (isDailySchedule()) DAILY_RELOAD_PERIOD else SNAPSHOT_RELOAD_PERIOD

    /**
     * Daily schedules use 5 minutes, others the same 15 seconds as the regular period.
     */
    private val reloadPeriodShort: TemporalAmount
        get() = if (isDailySchedule()) DAILY_RELOAD_PERIOD_SHORT else SNAPSHOT_RELOAD_PERIOD

    private fun isDailySchedule(): Boolean {
        // Requires the station to have a display format; this is checked on every reload decision.
        return station.displayLiveStreamFormat!!.isDaily()
    }

    private fun broadcast(value: SongEvent): Disposable {
        // A dummy song is handled the same as missing song info.
        val info = value.value.filterNot { SongInfo.DUMMY == it }.orElse(null)
        if (info == null) {
            PlaylistDatasourceHelper.getPlaylistLastUpdate(station.id)
                .map<Instant> { data -> data.first }
                .ifPresent { playlistLastUpdate ->
                    val now = Instant.now()
                    // Adds an empty entry only if the stored playlist is at least the service
                    // threshold old, so a recent entry is not overwritten by a blank one.
                    val updateRequired =
                        Duration.between(playlistLastUpdate, now) >= NpService.threshold
                    if (updateRequired) PlaylistDatasource.addSong(station.id, null)
                }
        } else {
            PlaylistDatasource.addSong(station.id, info)
        }
        // The work is already done synchronously, so there is nothing to dispose.
        return Disposable.empty()
    }

    private fun reloadAfter(song: SongEvent, possibleDuration: TemporalAmount): ReloadEvent {
        val end = song.interval.end
        val start = song.interval.start
        // An open-ended song (end identical to MAX) reloads at start plus the period, e.g. a
        // snapshot song starting 12:00:00 reloads at 12:00:15.
        return ReloadEvent.atTime(if (end === LocalDateTime.MAX) start.plus(possibleDuration) else end)
    }

    companion object {
        private const val TAG = "ScheduledEventProducer"
        private val DAILY_RELOAD_PERIOD = Duration.ofMinutes(30)
        private val DAILY_RELOAD_PERIOD_SHORT = Duration.ofMinutes(5)
        private val SNAPSHOT_RELOAD_PERIOD = Duration.ofSeconds(15)
    }
}
