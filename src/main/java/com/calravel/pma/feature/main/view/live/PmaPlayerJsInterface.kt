/*
 * Connects a WebView page to the app-wide Player. Page JavaScript calls the @JavascriptInterface
 * methods, which are posted to the main thread and start, pause, stop or share playback, or ask
 * for a status report. Reports go back through eval as generated JavaScript: it sets
 * PmaAndroidPlayer.state or PmaAndroidPlayer.nowPlaying and then calls the page's onChangeState or
 * onChangeNowPlaying only if that name is a function. installIn creates the instance and registers
 * it. connect subscribes to player callbacks and playlist broadcasts, and disconnect removes both.
 * webViewContext holds the segment this page last started, so state reports can tell the page
 * whether the current on-demand playback belongs to it.
 */
package com.calravel.pma.feature.main.view.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.calravel.App
import com.calravel.R
import com.calravel.commons.serialization.SerDes
import com.calravel.player.SbtPlayer
import com.calravel.pma.common.android.getResourceUri
import com.calravel.pma.common.android.registerLocalReceiver
import com.calravel.pma.common.android.unregisterLocalReceiver
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.data.endKtxInstant
import com.calravel.pma.common.rbm.data.startKtxInstant
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.entity.SongInfoMapper
import com.calravel.pma.feature.nowplaying.logic.lookForProgramImageQuickly
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.logic.ShowPromptWhenSwitchToChannelUseCase
import com.calravel.pma.feature.player.ui.PlayerControlHelper
import com.calravel.pma.feature.share.view.ShareMethod
import com.calravel.pma.feature.share.view.ShareMethods
import kotlinx.datetime.offsetAt
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.format
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/**
 * JS interface for pma android player.
 */
class PmaPlayerJsInterface private constructor(
    private val context: Context,
    private val player: Player,
    private var webViewContext: Any?,
    private val eval: (String) -> Unit,
) {

    /**
     * Handler bound to the main looper. WebView calls JavascriptInterface methods on its own
     * background thread, so onUi posts each call here before the player is touched or
     * evaluateJavascript runs.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())

    // Now playing info for live: the most recent track from playlist updates, or program-like info when there is none,
    // enriched with the current program name and description where they are blank
    // Now playing info for on-demand: segment title and program title

    // player state reported to the page: idle/loading/play/pause

    @JavascriptInterface
    fun play() = onUi {
        // When the use case returns true, play goes through PlayerControlHelper's queue path
        // instead of calling player.play directly.
        if (ShowPromptWhenSwitchToChannelUseCase()) {
            PlayerControlHelper.playStationForQueue()
        } else {
            player.play()
        }
    }

    /**
     * Missing JSON fields decode to null under the lenient json config. The fields build a new
     * Segment, and comparing it with player.segment decides whether to resume or to restart.
     */
    @JavascriptInterface
    fun play(jsonRaw: String) = onUi {
        with(json) {
            val playable = decodeFromString<PlayableObject>(jsonRaw)
            val segment = Segment().apply {
                title = playable.title.orEmpty()
                audioUrl = playable.mediaUrl
                url = playable.linkToContent
                program = Program().apply {
                    title = playable.programTitle
                }
            }
            // Resumes only when the player is already started in on-demand mode on an equal
            // segment. Otherwise the segment is first stored as this page's context, so later
            // state reports can mark it ThisWebView.
            if (player.isOnDemandMode && player.segment == segment && player.isStarted) {
                player.resume()
            } else {
                this@PmaPlayerJsInterface.webViewContext = segment
                player.playOnDemand(segment, null, true)
            }
        }
    }

    @JavascriptInterface
    fun pause() = onUi {
        player.pause()
    }

    @JavascriptInterface
    fun stop() = onUi {
        player.stop()
    }

    /**
     * Builds SongInfo for the active mode and converts it to a map before serializing. If
     * serialization returns null, "{}" is sent instead, so the generated assignment is still valid
     * JavaScript.
     */
    @JavascriptInterface
    fun updateNowPlayingInfo() = onUi {
        val np = nowPlayingInfo()
        val npMap = SongInfoMapper.toMap(np)
        val npSerialized = SerDes.JSON.get().serialize(npMap) ?: "{}"
        onChangeNowPlaying(npSerialized)
    }

    @JavascriptInterface
    fun updateStateOfPlayer() = onUi {
        // Live mode reports the station's default stream URL and on-demand mode reports the
        // segment's audio URL. In any other case the URL is null.
        val playingUrl = when {
            player.isLiveMode -> player.station?.defaultStream?.url
            player.isOnDemandMode -> player.segment?.audioUrl
            else -> null
        }
        // The checks run in order: play, then pause, then loading. A player that is started but
        // neither playing nor paused reports "loading", and one that is not started reports
        // "idle".
        val playerState = when {
            player.isPlaying -> "play"
            player.isPaused -> "pause"
            player.isStarted -> "loading"
            else -> "idle"
        }
        // liveStationId is set only in live mode. contextAffinity is ThisWebView only when the
        // playing on-demand segment equals the one this page started. durationSec comes from
        // webViewContext, not from the player, and is null unless that context is a Segment.
        val playbackCtx = PlaybackContext(
            liveStationId = if (player.isLiveMode) player.station?.id?.toString() else null,
            playingUrl = playingUrl,
            contextAffinity = if (player.isOnDemandMode && player.segment == webViewContext) ContextAffinity.ThisWebView else null,
            durationSec = (webViewContext as? Segment)?.originalLength,
        )
        onChangeState(playerState, playingUrl, playbackCtx)
    }

    // notify the page about player events

    fun onChangeState(state: String, url: String?, playbackContext: PlaybackContext) {
        // Turns both values into JS literals: "play" becomes "play" in quotes with escaping, and a
        // null URL becomes the bare word null.
        val stateSafe = state.wrapInQuotes()
        val urlSafe = url.wrapInQuotes()
        val pbCtxJson = json.encodeToString(playbackContext)
        // The state property is assigned before the handler is called, so a handler that reads
        // PmaAndroidPlayer.state sees the new value.
        eval("$TAG.state = $stateSafe")
        callPropFun("onChangeState", "$stateSafe, $urlSafe, $pbCtxJson")
    }

    fun onChangeNowPlaying(npJson: String) {
        eval("$TAG.nowPlaying = $npJson")
        callPropFun("onChangeNowPlaying", npJson)
    }

    /**
     * Registers both listeners. Each connect must be matched by a disconnect, or the player keeps
     * a callback that points at this instance.
     */
    fun connect() {
        player.addCallback(playerCallback)
        (context.applicationContext as App).registerLocalReceiver(playlistUpdateReceiver, "com.calravel.updateplaylistbroadcast")
    }

    fun disconnect() {
        player.removeCallback(playerCallback)
        (context.applicationContext as App).unregisterLocalReceiver(playlistUpdateReceiver)
    }

    /**
     * coerceInputValues turns a provider name outside the enum into null, so an unknown provider
     * falls back to generic sharing.
     */
    @JavascriptInterface
    fun shareMedia(jsonRaw: String) = onUi {
        with(json) {
            val shareable = decodeFromString<ShareableObject>(jsonRaw)
            val shareMethod = findShareMethod(shareable.provider)
            shareMethod.shareOnDemand(
                context = context,
                station = player.station,
                title = shareable.title.orEmpty(),
                programTitle = shareable.programTitle.orEmpty(),
                linkToContent = shareable.linkToContent,
                message = shareable.fullShareText,
            )
        }
    }

    /**
     * ignoreUnknownKeys lets newer pages send extra fields. coerceInputValues replaces nulls and
     * unknown enum values with the property defaults.
     */
    private val json = Json {
        // ignore new props in the protocol:
        ignoreUnknownKeys = true
        // all null input values substitutes with default values:
        coerceInputValues = true
    }

    /**
     * Every player state change triggers a state report. Now-playing info is also pushed for
     * on-demand playback, because live now-playing updates arrive through playlist broadcasts
     * instead.
     */
    private val playerCallback = object : Player.Callback {
        override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
            updateStateOfPlayer()
            if (player.isPlayingOnDemand()) {
                updateNowPlayingInfo()
            }
        }
    }

    // refreshes now playing info for live playback when a playlist update arrives
    private val playlistUpdateReceiver = object : BroadcastReceiver() {
        // Ignored during active on-demand playback, so live playlist data does not overwrite the
        // segment's now-playing info.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (player.isPlayingOnDemand()) {
                return
            }
            updateNowPlayingInfo()
        }
    }

    /**
     * An on-demand player in the IDLE state does not count as playing on demand, so it falls back
     * to live now-playing info.
     */
    internal fun Player.isPlayingOnDemand() = isOnDemandMode && playbackState != SbtPlayer.PlaybackState.IDLE

    private fun nowPlayingInfo(): SongInfo {
        return if (player.isPlayingOnDemand()) {
            nowPlayingForOnDemand()
        } else {
            nowPlayingForLive()
        }
    }

    private fun nowPlayingForOnDemand() = SongInfo().apply {
        trackName = player.segment?.title.orEmpty()
        programName = player.segment?.program?.title.orEmpty()
    }

    /**
     * Takes the station's most recent song, or otherwise a SongInfo that holds only a program
     * thumbnail (also used when there is no station). Both enrichment steps then change that same
     * object in place.
     */
    private fun nowPlayingForLive(): SongInfo {
        fun programLikeInfo(station: Station?) = SongInfo().apply {
            thumbnailUrl = lookForProgramImageQuickly(station).orEmpty()
        }

        val station = player.station
        return station
            ?.let { PlaylistDatasource.getMostRecentSong(it.id) }
            .let { mostRecentSong -> mostRecentSong ?: programLikeInfo(station) }
            .also { rawNowPlayingInfo -> enrichWithProgramSchedule(rawNowPlayingInfo) }
            .also { nowPlayingInfo -> fixEmptyThumbnailUrl(nowPlayingInfo) }
    }

    /**
     * Runs after enrichment, so only a thumbnail still blank at that point is replaced with the
     * bundled default album art resource URI.
     */
    private fun fixEmptyThumbnailUrl(info: SongInfo) {
        // fall back to the bundled default artwork
        if (info.thumbnailUrl.isBlank()) {
            info.thumbnailUrl = context.getResourceUri(R.drawable.default_album_art).toString()
        }
    }

    private fun enrichWithProgramSchedule(info: SongInfo) {
        // Reads the station from App.ctx()'s player, not from this.player. A missing station or
        // schedule stops all enrichment. A missing time zone stops it after the program name and
        // description are set, so the times are left unfilled.
        val station = App.ctx().player.station ?: return
        val currentProgramSchedule = NowPlayingService.loadCurrentProgramScheduleInBg(station) ?: return
        currentProgramSchedule.program?.let { p -> enrichWithProgramName(info, p) }
        val timeZone = Stations.getKtxTimeZone(station) ?: return
        try {
            val start = currentProgramSchedule.startKtxInstant(timeZone)
            val end = currentProgramSchedule.endKtxInstant(timeZone)
            // Each instant is formatted as ISO-8601 with the offset in effect at that instant. A
            // program that spans a daylight-saving change therefore gets different offsets for its
            // start and end.
            val isoFormat = DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET
            info.programStartTime = isoFormat.format { setDateTimeOffset(start, timeZone.offsetAt(start)) }
            info.programEndTime = isoFormat.format { setDateTimeOffset(end, timeZone.offsetAt(end)) }
        } catch (e: Exception) {
            Log.w(TAG, "enrichWithProgramScheduleTimes: failed to format start/end times", e)
        }
    }

    private fun enrichWithProgramName(info: SongInfo, p: Program) {
        // Fills only blank fields, so data from the song wins. The program description goes into
        // programPeriod.
        if (info.programName.isBlank()) {
            info.programName = p.title.orEmpty()
        }
        if (info.programPeriod.isBlank()) {
            info.programPeriod = p.description.orEmpty()
        }
    }

    /**
     * With name onChangeNowPlaying and args {...}, this evaluates: if (typeof
     * PmaAndroidPlayer.onChangeNowPlaying === "function") {
     * PmaAndroidPlayer.onChangeNowPlaying({...}) }. With debug set, an else branch logs to the
     * console instead.
     */
    private fun callPropFun(name: String, args: String, debug: Boolean = false) {
        eval(buildString {
            append(
                """
                |if (typeof $TAG.$name === "function") {
                |    $TAG.$name($args)
                """.trimMargin()
            )
            if (debug) {
                append(
                    """
                |} else {
                |    console.log("$TAG.$name is not a function");
                |}
                    """.trimMargin()
                )
            } else {
                append("}") // don't log if function not found
            }
        })
    }

    // quoted and escaped as a JS string literal
    private fun String?.wrapInQuotes(): String = if (this === null) "null" else JsonPrimitive(this).toString()

    /**
     * Posts the block even when already on the main thread, so it always runs on a later loop turn
     * and never inline.
     */
    private fun onUi(block: () -> Unit) {
        uiHandler.post { block() }
    }

    /**
     * The when covers every enum value plus null, so adding a Provider constant forces a new
     * branch here.
     */
    private fun findShareMethod(provider: ShareableObject.Provider?): ShareMethod = when (provider) {
        ShareableObject.Provider.sms -> ShareMethods.SMS
        ShareableObject.Provider.email -> ShareMethods.EMAIL
        ShareableObject.Provider.facebook -> ShareMethods.FACEBOOK
        ShareableObject.Provider.twitter -> ShareMethods.TWITTER
        ShareableObject.Provider.generic -> ShareMethods.GENERIC
        null -> {
            Log.w(TAG, "shareMedia: provider unknown, 'generic' is used")
            ShareMethods.GENERIC
        }
    }

    // api

    @Serializable
    data class PlayableObject(
        val title: String? = null,
        val programTitle: String? = null,
        val mediaUrl: String? = null,
        val linkToContent: String? = null,
    )

    @Serializable
    data class ShareableObject(
        val title: String? = null,
        val programTitle: String? = null,
        val linkToContent: String? = null,
        val provider: Provider? = null,
        val fullShareText: String? = null,
    ) {
        enum class Provider { sms, email, facebook, twitter, generic }
    }

    /**
     * Json's default encodeDefaults is false, so any property still at its null default is left
     * out of the object sent to onChangeState.
     */
    @Serializable
    data class PlaybackContext(
        val liveStationId: String? = null,
        val playingUrl: String? = null,
        val contextAffinity: ContextAffinity? = null,
        val durationSec: Int? = null,
    )

    /**
     * Serialized as "thisWebView", the only value the page can receive other than an absent key.
     */
    enum class ContextAffinity { @SerialName("thisWebView") ThisWebView }

    companion object {
        /**
         * TAG also serves as the JavaScript interface name, so the generated script and the page
         * address the same global object.
         */
        const val TAG = "PmaAndroidPlayer"
        const val INTERFACE_NAME = TAG
        /**
         * Every page shares the one player owned by App. webViewMediaContext seeds webViewContext,
         * so a page opened for a given segment is recognized as its owner before it calls play.
         */
        fun installIn(
            webView: WebView,
            webViewMediaContext: Any? = null
        ): PmaPlayerJsInterface {
            val context = webView.context
            val player = (webView.context.applicationContext as App).player()
            val eval: (String) -> Unit = { js -> webView.evaluateJavascript(js, null) }
            return PmaPlayerJsInterface(context, player, webViewMediaContext, eval).also {
                webView.addJavascriptInterface(it, INTERFACE_NAME)
            }
        }
    }
}
