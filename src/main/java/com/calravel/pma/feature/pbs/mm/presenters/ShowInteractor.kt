/*
 * Loads a show screen's data from the PbsMmApi gateway, turns the responses into ViewInfo rows and
 * hands them to the screen's callbacks. loadShow starts the show, recent full-length, seasons and
 * specials requests in parallel under one cancellable job. A HeaderImageResolver waits for the
 * first two of those requests to pick the header. loadRecent and loadSeason share a second job, so
 * switching seasons drops stale gallery loads, and loadMore follows a NextImpl page handle through
 * the same transformers. The companion object filters assets by availability and passport rules,
 * picks a playable video or embed player code, and fills ViewInfo fields such as subtitles and
 * durations.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import android.util.Log
import com.google.common.base.Joiner
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.android.app.RequestException
import com.calravel.commons.android.app.RequestListener
import com.calravel.commons.android.app.RequestTask
import com.calravel.commons.collect.CollectionUtils
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.funx.Either
import com.calravel.commons.funx.Funx
import com.calravel.commons.lang.LangUtils
import com.calravel.messaging.GoogleServices
import com.calravel.pma._refactoring.Dependencies
import com.calravel.pma.common.pbsmmapi.api.PbsMmApi
import com.calravel.pma.common.pbsmmapi.data.remote.Api
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Availability
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Image
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Link
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Response
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Responses
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Scope
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Video
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Asset
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Episode
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Season
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Show
import com.calravel.pma.feature.pbs.mm.logic.PassportConfig
import com.calravel.pma.feature.pbs.mm.presenters.dto.ViewInfo
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.Optional
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.threeten.bp.ZonedDateTime

/**
 * Every result or error is reported through mCallbacks. hiltComponent must be something
 * EntryPoints.get accepts, because the gateway and passport config are pulled from it in init
 * rather than injected.
 */
class ShowInteractor(
    private val mCallbacks: ShowScreen.Interactor.Callbacks,
    hiltComponent: Any
) : ShowScreen.Interactor {

    internal val mPbsMm: PbsMmApi
    private var mHeaderImageResolver: HeaderImageResolver
    private val passportConfig: PassportConfig
    /**
     * Coroutines launched here run on the main dispatcher. Each load attaches its own Job as
     * parent, so cancelling that Job stops only that group of requests.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * A synthetic season with id "recent" and title "Recent". When a show has real seasons, it is
     * put in front of them, so index 0 of the season list means "recent episodes and extras".
     */
    private val RECENT_SEASON: Response.Value<Season> = createRecentSeason()
    /**
     * Parent job for the show-level requests: show, seasons, specials, show extras, paging and
     * single-video lookups. It is replaced on every loadShow.
     */
    private var mRequests: CompletableJob = Job()
    /**
     * Parent job for the episodes/extras galleries of the selected season. It is replaced by each
     * loadRecent or loadSeason, so only the latest selection reports back.
     */
    private var mSeasonRequests: CompletableJob = Job()

    init {
        val point: ShowInteractorEntryPoint = EntryPoints.get(hiltComponent, ShowInteractorEntryPoint::class.java)
        this.mPbsMm = point.pbsMmGateway()
        this.passportConfig = point.pbsPassportConfig()
        this.mHeaderImageResolver = HeaderImageResolver()
    }

    /**
     * Cancels everything from the previous show, including the old header resolver, before
     * starting over. That way results of an earlier show cannot reach the callbacks.
     */
    override fun loadShow(showId: String) {
        mRequests.cancel()
        mRequests = Job()
        mHeaderImageResolver.cancel(true)
        mHeaderImageResolver = HeaderImageResolver()
        // All four requests start at once. Each is wrapped in runCatching, so one failing request
        // does not cancel its siblings. The awaits below still report show before seasons.
        scope.launch(mRequests) {
            val showDeferred = this@launch.async {
                runCatching { mPbsMm.getShow(showId) }
            }
            val recentFullLengthDeferred = this@launch.async {
                runCatching { requestRecentFullLengths(showId) }
            }
            val seasonDeferred = this@launch.async {
                runCatching { mPbsMm.getAllSeasons(showId) }
            }
            // Specials are reported on their own as soon as they arrive, without waiting for the
            // other three requests.
            this@launch.launch {
                callback(ShowScreen.Gallery.SPECIALS)(runCatching { transformEpisodes(mPbsMm.getSpecials(showId)) })
            }

            showDeferred.await()
                .onSuccess { show ->
                    onShowRequestResult(show)
                    // The show's 16x9 mezzanine image is the header fallback. Passing it counts
                    // down one of the resolver's two latch slots.
                    mHeaderImageResolver.trackShowResponse(
                        searchImage(
                            (show.data!!.attributes as Show).images!!,
                            "show-mezzanine16x9"
                        )
                    )
                }
                .onFailure { e ->
                    mCallbacks.onShowError(e)
                    // A failed show request must still count down the resolver's latch, or the
                    // resolver would wait forever for its second signal.
                    mHeaderImageResolver.skipOne()
                }

            // The first recent full-length episode, when there is one, becomes the header. Success
            // or failure counts down the second latch slot.
            recentFullLengthDeferred.await()
                .onSuccess { response -> mHeaderImageResolver.trackEpisodesResponse(response.data) }
                .onFailure { mHeaderImageResolver.skipOne() }

            seasonDeferred.await()
                .onSuccess { seasons -> onSeasonsLoaded(seasons, showId) }
                .onFailure { e -> mCallbacks.onSeasonsError(e) }
        }
        // The resolver starts right away and blocks in loadDataFromNetwork until the coroutine
        // above has given it both signals.
        mHeaderImageResolver.execute(OnHeaderImageListener())
    }

    /**
     * Shows the synthetic "Recent" season: the latest full-length episodes in the EPISODES gallery
     * and the latest extras in EXTRAS. Each gallery reports separately.
     */
    override fun loadRecent(showId: String) {
        mSeasonRequests.cancel()
        mSeasonRequests = Job()
        scope.launch(mSeasonRequests) {
            launch { callback(ShowScreen.Gallery.EPISODES)(runCatching { requestRecentFullLengths(showId) }) }
            launch { callback(ShowScreen.Gallery.EXTRAS)(runCatching { requestRecentExtra(showId) }) }
        }
    }

    /**
     * Same galleries as loadRecent, but filled from one real season's episodes and assets.
     */
    override fun loadSeason(seasonId: String) {
        mSeasonRequests.cancel()
        mSeasonRequests = Job()
        scope.launch(mSeasonRequests) {
            launch { callback(ShowScreen.Gallery.EPISODES)(runCatching { transformEpisodes(mPbsMm.getEpisodes(seasonId)) }) }
            launch { callback(ShowScreen.Gallery.EXTRAS)(runCatching { transformAssets(mPbsMm.getSeasonAssets(seasonId)) }) }
        }
    }

    /**
     * Only handles created by this class are followed. A null handle or any other implementation
     * is ignored.
     */
    override fun loadMore(next: ShowScreen.Interactor.Next?) {
        if (next is NextImpl) {
            loadGenericData(buildCommand<Any>(next))
        }
    }

    /**
     * Runs under mRequests, so loading another show cancels a pending video lookup.
     */
    override fun getVideo(assetId: String) {
        scope.launch(mRequests) {
            try {
                val asset = mPbsMm.getAsset(assetId)
                onSingleAssetRequestResult(asset)
            } catch (e: Exception) {
                mCallbacks.onGetVideoError(e)
            }
        }
    }

    /**
     * Fetches the raw page at the command's URL, decoded as the command's type. The page is then
     * run through the command's transformer, and either the success callback or the error callback
     * is called. The cast to Class works because NextImpl types come from ::class.java.
     */
    private fun <R, T> loadGenericData(apiCommand: ApiCommand<R, T>) {
        scope.launch(mRequests) {
            try {
                val raw = mPbsMm.doRawRequest(
                    apiCommand.url,
                    apiCommand.type as Class<R>
                )
                val transformed = apiCommand.transformer(raw)
                apiCommand.onSuccess(transformed)
            } catch (e: Exception) {
                apiCommand.onError(e)
            }
        }
    }

    /**
     * Used only when a show has no seasons; the show's own assets fill the SHOW_EXTRAS gallery
     * instead.
     */
    private fun loadShowExtra(showId: String) {
        scope.launch(mRequests) {
            val result = runCatching {
                transformAssets(mPbsMm.getShowAssets(showId))
            }
            callback(ShowScreen.Gallery.SHOW_EXTRAS)(result)
        }
    }

    /**
     * Both recent requests ask for PAGE_SIZE (25) items and go through the same asset filter, so
     * the header, the gallery and the paging share one format.
     */
    internal suspend fun requestRecentFullLengths(showId: String): PartialResponse {
        return transformAssets(mPbsMm.getRecentFullLengthEpisodes(showId, PAGE_SIZE))
    }

    internal suspend fun requestRecentExtra(showId: String): PartialResponse {
        return transformAssets(mPbsMm.getRecentExtra(showId, PAGE_SIZE))
    }

    /**
     * Builds a reporter tied to one gallery key. On success it sends the rows together with a
     * NextImpl for the following page, or null when the response has no next URL. On failure it
     * sends the error to that same gallery.
     */
    internal fun callback(client: Any): (Result<PartialResponse>) -> Unit = { result ->
        result.onSuccess { response ->
            mCallbacks.onGenericResult(
                client,
                response.data,
                NextImpl.from(client, response)
            )
        }
        result.onFailure { e -> mCallbacks.onGenericError(client, e) }
    }

    /**
     * The links list is pruned in place before it is handed on. hasKids is true when any audience
     * scope equals "kids".
     */
    private fun onShowRequestResult(show: Responses.Show) {
        val info = ViewInfo()
        val showAttrs = show.data!!.attributes as Show
        info.title = showAttrs.title
        info.description = showAttrs.description_long
        info.image = searchImage(showAttrs.images!!, "show-mezzanine16x9")
        val links = processLinks(show)
        val audience = showAttrs.audience!!
        val hasKids = containsKidsScope(audience)
        mCallbacks.onShowResult(info, links, hasKids)
    }

    /**
     * With no seasons, the show's own extras are loaded. Otherwise RECENT_SEASON is put at index 0
     * and loaded, which matches the selected index 0 passed to onSeasonsResult. That call runs
     * after the insert, so the inserted "Recent" entry is included in the list it gets.
     */
    private fun onSeasonsLoaded(seasons: Responses.Seasons, showId: String) {
        val list = seasons.data!!
        if (list.isEmpty()) {
            loadShowExtra(showId)
        } else {
            list.add(0, RECENT_SEASON)
            loadRecent(showId)
        }
        mCallbacks.onSeasonsResult(transformSeasons(seasons), 0)
    }

    /**
     * A toast is shown when neither a video URL nor embed player code could be found. Otherwise
     * the video info is forwarded to the screen.
     */
    fun onSingleAssetRequestResult(response: Responses.Asset) {
        val info = createVideoViewInfo(response)
        if (info == null) {
            App.toast("No proper video was found")
        }

        checkNotNull(info) { return }

        mCallbacks.onGetVideoResult(info)
    }

    /**
     * Keeps only episodes that have a playable full-length asset. Subtitles are built like "Ep3 |
     * 45m 10s", or "Special | …" for specials. setupInfo then fills the rest from that asset. It
     * leaves this subtitle alone, because it only fills a subtitle that is still null.
     */
    internal fun transformEpisodes(response: Responses.Episodes): PartialResponse {
        val list = response.data!!
        val result = ArrayList<ViewInfo>(list.size)
        for (episode in list) {
            if (processEnclosingAssets(episode)) {
                val info = ViewInfo()
                info.parentId = episode.id
                info.title = (episode.attributes as Episode).title
                var subtitle = if (Api.DataType.special == episode.type) {
                    "Special"
                } else {
                    "Ep" + (episode.attributes as Episode).ordinal
                }
                // processEnclosingAssets has already cut the list down to the chosen asset, so
                // index 0 is that asset.
                val asset = (episode.attributes as Episode).assets!![0]
                val duration = asset.attributes.duration
                if (duration > 0) {
                    subtitle += " | " + formatDuration(duration)
                }
                info.subtitle = subtitle
                setupInfo(info, asset)
                result.add(info)
            }
        }
        return PartialResponse(Responses.Episodes::class.java, result, response.next())
    }

    /**
     * Returns true and replaces the episode's asset list with a one-item list holding the first
     * full-length asset that passes isValidToShow. Returns false, leaving the list untouched, when
     * the episode has no such asset.
     */
    private fun processEnclosingAssets(e: Response.Value<Episode>): Boolean {
        if (LangUtils.isEmpty(e.attributes.assets)) return false
        for (asset in e.attributes.assets!!) {
            val assetAttrs = asset.attributes as Asset
            if (Api.AssetType.full_length === assetAttrs.object_type && isValidToShow(assetAttrs)) {
                // keep only the first playable full-length asset
                e.attributes.assets = Response.Array()
                e.attributes.assets!!.add(asset)
                return true
            }
        }
        return false
    }

    /**
     * Drops assets that are unavailable right now, and passport-only assets when passport is
     * disabled. The next-page URL is kept so paging continues from the raw page, not from the
     * filtered count.
     */
    internal fun transformAssets(assets: Responses.Assets): PartialResponse {
        val result = ArrayList<ViewInfo>(assets.data!!.size)
        for (asset in assets.data!!) {
            if (isValidToShow(asset.attributes as Asset)) {
                val info = ViewInfo()
                setupInfo(info, asset)
                result.add(info)
            }
        }
        return PartialResponse(Responses.Assets::class.java, result, assets.next())
    }

    private fun isValidToShow(attrs: Asset) = isAvailable(attrs) && isPassportOk(attrs)

    private fun isAvailable(attrs: Asset) = Availability.UNAVAILABLE != getAvailability(attrs)

    private fun isPassportOk(attrs: Asset): Boolean {
        // Public assets always pass. Non-public ones pass only while passport is enabled.
        return passportConfig.isPassportEnabled() || !isPassport(attrs)
    }

    /**
     * Removes links whose profile is unknown from the response's own list and returns that same
     * list.
     */
    private fun processLinks(show: Responses.Show): MutableList<Link> {
        val links = (show.data!!.attributes as Show).links!!
        val iter = links.iterator()
        while (iter.hasNext()) {
            if (iter.next().profile() === Link.Profile.unknown) {
                iter.remove()
            }
        }
        return links
    }

    /**
     * Seasons without a title are named from their ordinal, for example "Season 2". The synthetic
     * recent season keeps its "Recent" title.
     */
    private fun transformSeasons(seasons: Responses.Seasons): List<ViewInfo> {
        val items = seasons.data!!
        val result = ArrayList<ViewInfo>(items.size)
        for (season in items) {
            val info = ViewInfo()
            val attrs = season.attributes as Season
            info.id = season.id
            info.title = if (LangUtils.isNotEmpty(attrs.title)) attrs.title else "Season " + attrs.ordinal
            result.add(info)
        }
        return result
    }

    /**
     * Returns the URL of the first image whose profile equals the given one, or null when none
     * matches.
     */
    private fun searchImage(images: Iterable<Image>, profile: String): String? {
        for (image in images) {
            if (profile == image.profile) {
                return image.image
            }
        }
        return null
    }

    private fun containsKidsScope(audience: List<Scope>): Boolean {
        for (scope in audience) {
            if ("kids" == scope.scope) {
                return true
            }
        }
        return false
    }

    private fun createRecentSeason(): Response.Value<Season> {
        val season = Response.Value("recent", Api.DataType.season, Season())
        (season.attributes as Season).title = "Recent"
        return season
    }

    /**
     * Builds the command for the next page. Its results and errors go to the same gallery
     * (next.client), and its NextImpl is derived from the page just loaded.
     */
    private fun <R> buildCommand(next: NextImpl): ApiCommand<R, PartialResponse> {
        return ApiCommand(next.url, next.type, getTransformerByType(next.type) as (R) -> PartialResponse,
            { r ->
                mCallbacks.onGenericResult(
                    next.client,
                    r.data,
                    next.from(r)
                )
            },
            { e ->
                mCallbacks.onGenericError(next.client, e)
            })
    }

    /**
     * PartialResponse types come only from transformAssets and transformEpisodes, so these two
     * branches cover every NextImpl this class creates.
     */
    private fun getTransformerByType(type: Type): (Any) -> PartialResponse {
        if (type === Responses.Assets::class.java) {
            return { o -> transformAssets(o as Responses.Assets) }
        }
        if (type === Responses.Episodes::class.java) {
            return { o -> transformEpisodes(o as Responses.Episodes) }
        }
        throw IllegalArgumentException("Only assets and episodes accepted, but '$type' found")
    }

    /**
     * A failed header load is only logged, and the screen keeps its current header.
     */
    private inner class OnHeaderImageListener : RequestListener<ViewInfo> {

        override fun onRequestFailure(requestException: RequestException) {
            Log.w(TAG, "Image loading error", requestException)
        }

        override fun onRequestSuccess(viewInfo: ViewInfo?) {
            mCallbacks.onHeaderInfo(viewInfo!!)
        }
    }

    /**
     * Waits for both the show and the recent episodes responses, then yields the first
     * recent episode or, if there is none, the show image.
     */
    private class HeaderImageResolver : RequestTask<ViewInfo>() {
        /**
         * Counts the two awaited signals: one from the show response and one from the recent
         * episodes response. Each one arrives either as a track call or as skipOne.
         */
        var mLatch = CountDownLatch(2)
        private var mShowImage: String? = null
        private var mInfo: ViewInfo? = null

        fun trackShowResponse(showImage: String?) {
            mShowImage = showImage
            mLatch.countDown()
        }

        fun trackEpisodesResponse(infos: List<ViewInfo>?) {
            if (!infos.isNullOrEmpty()) {
                mInfo = infos[0]
            }
            mLatch.countDown()
        }

        fun skipOne() {
            mLatch.countDown()
        }

        /**
         * Prefers the first recent episode's info. Otherwise it returns a blank ViewInfo that
         * carries only the show image, which may be null if both requests failed.
         */
        override fun loadDataFromNetwork(): ViewInfo {
            mLatch.await()
            return mInfo ?: ViewInfo().apply { image = mShowImage }
        }
    }

    /**
     * Page handle for loadMore. client is the gallery key, type is the response class that picks
     * the transformer, and url is the next page.
     */
    private class NextImpl(
        val client: Any,
        val type: Type,
        val url: String
    ) : ShowScreen.Interactor.Next {

        /**
         * Keeps this handle's gallery for the following page and returns null once the server
         * gives no next URL.
         */
        fun from(resp: PartialResponse): NextImpl? {
            return if (resp.next == null) null else NextImpl(client, resp.type, resp.next)
        }

        companion object {

            fun from(client: Any, resp: PartialResponse): NextImpl? {
                if (resp.next == null) return null
                return NextImpl(client, resp.type, resp.next)
            }
        }
    }

    /**
     * Bundles one paged request: where to fetch, how to decode and transform the response, and
     * where to report the result or error.
     */
    private class ApiCommand<R, T>(
        val url: String,
        val type: Type,
        val transformer: (R) -> T,
        val onSuccess: (T) -> Unit,
        val onError: (Throwable) -> Unit
    ) {

        val onCallback = { result: T?, error: Throwable? ->
            when {
                result != null -> onSuccess(result)
                error != null -> onError(error)
                else -> throw IllegalStateException("result and error are both null")
            }
        }
    }

    /**
     * Filtered rows of one page, plus the response class and the next-page URL (null on the last
     * page) that NextImpl needs.
     */
    internal class PartialResponse(
        val type: Type,
        val data: List<ViewInfo>,
        val next: String?
    )

    /**
     * Hilt entry point used in init to get the gateway and passport config from the singleton
     * component.
     */
    @EntryPoint
    @InstallIn(value = [SingletonComponent::class])
    interface ShowInteractorEntryPoint {

        fun pbsMmGateway(): PbsMmApi

        fun pbsPassportConfig(): PassportConfig
    }

    @JvmRecord
    data class SelectedVideo(
        val url: String,
        val urlForCast: String
    )

    companion object {

        private const val TAG = "ShowInteractor"

        /**
         * Turns "&autoplay=false' allowfullscreen" in embed code into autoplay=true, keeping the
         * two groups around it.
         */
        private val REGEX_PLAYER_CODE_FIX_URL_PARAMS =
            Pattern.compile("(&autoplay=)false(' allowfullscreen)")
        private val REGEX_PLAYER_CODE_FIX_URL_SCHEME = Pattern.compile("src='//")

        const val PAGE_SIZE = 25

        /**
         * Needs station-members videos when the asset is not public or the user is authorized, and
         * public videos otherwise. The result is a video pair or, failing that, the embed player
         * code. It returns null when the chosen side is empty.
         */
        internal fun createVideoViewInfo(response: Responses.Asset): ViewInfo? {
            val attrs = response.data!!.attributes

            val requiredAvail = if (
                isPassport(response.data!!.attributes) || isUserAuthorized()
            ) Availability.STATION_MEMBERS
            else Availability.PUBLIC
            val url = selectVideos(response.data!!, requiredAvail)
                .map { given -> selectProperVideo(given, requiredAvail, response.data!!.id) }

            if (url.isRight && !url.right.isPresent) {
                Log.w(TAG, "video url is null")
                return null
            }
            if (url.isLeft && !url.left.isPresent) {
                Log.w(TAG, "no any info for recover is available")
                return null
            }

            return ViewInfo().also { info ->
                setupChapters(info, attrs)
                setupInfo(info, response.data!!)
                // The video field therefore holds either the embed player code string or a
                // SelectedVideo, depending on which side of the Either was produced.
                info.video = url.mapBoth({ it.get() }, { it.get() })
                info.adTagUrl = Util.formAdTagUrl(
                    attrs,
                    isUserAuthorized(),
                )
            }
        }

        /**
         * An empty list is reported as a non-fatal crash and yields empty. Otherwise the videos
         * are searched against the device profile list and against the cast list separately, and
         * each falls back to the first video when nothing matches. A null url for the playback
         * pick gives empty.
         */
        private fun selectProperVideo(
            videos: List<Video>,
            requiredAvail: Availability,
            assetId: String
        ): Optional<SelectedVideo> {
            if (videos.isEmpty()) {
                GoogleServices.reportCrash(
                    IllegalStateException(
                        String.format(
                            "No videos available for asset id=\"%s\" and availability=\"%s\"",
                            assetId,
                            requiredAvail
                        )
                    )
                )
                return Optional.empty()
            }

            val selected: Video = CollectionUtils
                .firstMatchOpt(videos, getVideoProfiles().asList()) { video: Video, profile: String ->
                    profile == video.profile
                }
                .or {
                    Log.i("ShowActivity", "Can't find matching video, used first available")
                    videos[0]
                }

            val selectedForCast: Video = CollectionUtils
                .firstMatchOpt(videos, getVideoProfilesForChromeCast().asList()) { video: Video, profile: String ->
                    profile == video.profile
                }
                .or {
                    Log.i("ShowActivity", "Can't find matching video, used first available")
                    videos[0]
                }

            return Optional.ofNullable(selected.url).map { SelectedVideo(it!!, selectedForCast.url!!) }
        }

        private fun isUserAuthorized(): Boolean {
            val mgr = Dependencies.get()
                .pbsPassportManager()
            return mgr.isUserAuthorized()
        }

        /**
         * Right holds the videos for the required availability. Left holds the embed player code,
         * used when the asset has no videos map or no videos for that availability.
         */
        private fun selectVideos(
            asset: Response.Value<Asset>,
            requiredAvail: Availability
        ): Either<Optional<String>, List<Video>> {
            val videos = asset.attributes.videos
                ?: return Either.left(videoPlayerCode(asset))

            var matchedVideos = videos[requiredAvail]
            // A STATION_MEMBERS request with no station list falls back to the ALL_MEMBERS videos.
            if (requiredAvail === Availability.STATION_MEMBERS && matchedVideos == null) // fallback for the case when
            // station members video is missing but all members video is filled
                matchedVideos = videos[Availability.ALL_MEMBERS]

            return matchedVideos?.let { Either.right(it) }
                ?: Either.left(videoPlayerCode(asset))
        }

        /**
         * Blank or missing player code gives empty. Otherwise it gets an https scheme and the
         * autoplay/callsign rewrite.
         */
        private fun videoPlayerCode(asset: Response.Value<Asset>): Optional<String> {
            return Funx.optional<String>(asset.attributes.player_code)
                .filterNot(String::isBlank)
                .map { fixPlayerCodeUrlScheme(it) }
                .map { fixPlayerCodeCallsign(it) }
                .toJava()
        }

        internal fun fixPlayerCodeUrlScheme(playerCode: String): String {
            return REGEX_PLAYER_CODE_FIX_URL_SCHEME.matcher(playerCode)
                .replaceAll("src='https://")
        }

        internal fun fixPlayerCodeCallsign(playerCode: String): String {
            val callsign = Res.str(R.string.pbs__callsign)
            // When the callsign resource is empty, only autoplay is switched to true and no
            // callsign parameter is added.
            val callsignParam = if (LangUtils.isNotEmpty(callsign)) "&callsign=$callsign" else ""
            return REGEX_PLAYER_CODE_FIX_URL_PARAMS.matcher(playerCode)
                .replaceAll("\$1true$callsignParam\$2")
        }

        /**
         * Phone, tablet and cast lists hold the same fourteen profile names, in different orders.
         * Phones start with 720p HLS, tablets with 1080p HLS, and the cast list puts the HLS
         * entries last.
         */
        internal fun getVideoProfiles(): Array<String> {
            return if (Ctx.res().getBoolean(R.bool.isTablet)) getTabletVideoProfilesForDevice()
            else getPhoneVideoProfilesForDevice()
        }

        private fun getPhoneVideoProfilesForDevice(): Array<String> {
            return arrayOf(
                "hls-720p-16x9"
                , "hls-16x9-720p"
                , "hls-1080p-16x9"
                , "hls-16x9-1080p",
                "mp4-720p-16x9",
                "mp4-16x9-720p",
                "mp4-baseline-16x9"
                , "mp4-16x9-baseline"

                , "iphone-16x9", "ipad-16x9"
                , "iphone-4x3", "hls-4x3-720p", "ipad-4x3"
                , "mirror-mpeg-4-500kbps"
            )
        }

        private fun getTabletVideoProfilesForDevice(): Array<String> {
            return arrayOf(
                "hls-1080p-16x9"
                , "hls-16x9-1080p"
                , "hls-720p-16x9",
                "hls-16x9-720p",

                "mp4-baseline-16x9",
                "mp4-16x9-baseline",
                "mp4-720p-16x9",
                "mp4-16x9-720p",

                "ipad-16x9",
                "iphone-16x9",

                "ipad-4x3",
                "hls-4x3-720p",
                "iphone-4x3",
                "mirror-mpeg-4-500kbps"
            )
        }

        private fun getVideoProfilesForChromeCast(): Array<String> {
            return arrayOf(
                "mp4-baseline-16x9",
                "mp4-16x9-baseline",
                "mp4-720p-16x9",
                "mp4-16x9-720p",

                "ipad-16x9",
                "iphone-16x9",

                "ipad-4x3",
                "hls-4x3-720p",
                "iphone-4x3",
                "mirror-mpeg-4-500kbps",

                "hls-1080p-16x9",
                "hls-16x9-1080p",
                "hls-720p-16x9",
                "hls-16x9-720p"
            )
        }

        /**
         * Anything other than PUBLIC counts as passport, including UNAVAILABLE.
         */
        private fun isPassport(attrs: Asset) =
            Availability.PUBLIC !== getAvailability(attrs)

        /**
         * A stored window is trusted unless it is null or UNAVAILABLE. In those cases the window
         * is computed from the dated availabilities at the current time.
         */
        private fun getAvailability(attrs: Asset): Availability {
            val window = attrs.availability_window
            return if (window != null && Availability.UNAVAILABLE !== window) {
                window
            } else calcWindowFromAvailabilities(ZonedDateTime.now(), attrs.availabilities)
        }

        /**
         * Checks PUBLIC, then ALL_MEMBERS, then STATION_MEMBERS and returns the first whose window
         * contains the date. A null map, or no matching window, gives UNAVAILABLE.
         */
        private fun calcWindowFromAvailabilities(
            date: ZonedDateTime,
            availabilities: EnumMap<Availability, Availability.Window>?
        ): Availability {
            if (availabilities == null) {
                return Availability.UNAVAILABLE
            }

            return listOf(
                Availability.PUBLIC,
                Availability.ALL_MEMBERS, Availability.STATION_MEMBERS
            ).firstOrNull { key ->
                isDateInWindow(date, availabilities[key])
            } ?: Availability.UNAVAILABLE
        }

        private fun isDateInWindow(date: ZonedDateTime, model: Availability.Window?): Boolean {
            return if (model == null) false else isDateInInterval(date, model.start, model.end)
        }

        /**
         * Both bounds are exclusive. A null start never matches, and a null end leaves the window
         * open-ended.
         */
        private fun isDateInInterval(
            date: ZonedDateTime,
            start: ZonedDateTime?,
            end: ZonedDateTime?
        ): Boolean {
            return if (start == null) false else date.isAfter(start) && (end == null || date.isBefore(
                end
            ))
        }

        private fun setupInfo(info: ViewInfo, asset: Response.Value<Asset>) {
            info.id = asset.id
            setupInfoFromAttrs(info, asset.attributes)
        }

        /**
         * The web page URL is built from the slug and stays null without one. An existing
         * subtitle, such as one set by transformEpisodes, is kept.
         */
        private fun setupInfoFromAttrs(info: ViewInfo, attrs: Asset) {
            info.passport = isPassport(attrs)
            info.slug = attrs.slug
            info.title = attrs.title
            info.description = attrs.description_long
            info.webPage = Funx.optional(attrs.slug).map { "http://www.pbs.org/video/$it" }.orNull()
            if (info.subtitle == null) {
                setupAssetSubtitle(info, attrs)
            }
            info.scopes = Util.getAudience(attrs.parent_tree)
            info.showSlug = Util.getShowAttrs(attrs.parent_tree)["slug"].asString().get()
            info.showTitle = Util.getShowAttrs(attrs.parent_tree)["title"].asString().get()

            setupImage(info, attrs)
        }

        /**
         * Chapter starts are converted from seconds to milliseconds, for example 12.5 becomes
         * 12500.
         */
        private fun setupChapters(info: ViewInfo, asset: Asset) {
            if (LangUtils.isNotEmpty(asset.chapters)) {
                info.chapters = LongArray(asset.chapters!!.size) {
                    (asset.chapters!![it].start * 1000).toLong()
                }
            }
        }

        /**
         * Specials get "Special", clips "Clip" and previews "Preview". Full-length assets read
         * numbers as Double from the parent's attribute map. Episode ordinal 3.0 with season
         * ordinal 2.0 gives "S2 Ep3", no season gives "Ep3", and no ordinal gives "Ep".
         */
        private fun setupAssetSubtitle(info: ViewInfo, attrs: Asset) {
            var subtitle = if (Api.DataType.special === attrs.parent_tree!!.type) {
                "Special"
            } else if (attrs.object_type != null) {
                when (attrs.object_type) {
                    Api.AssetType.clip -> "Clip"
                    Api.AssetType.preview -> "Preview"
                    Api.AssetType.full_length -> {
                        val attributes = attrs.parent_tree!!.attributes!!
                        val prefix = ((attributes["ordinal"] as Double?)
                            ?.let {
                                "Ep" + it.toInt()
                            } ?: "Ep")
                        val season = (attributes["season"] as MutableMap<String, Any?>?)
                            ?.let {
                                val attributes1: MutableMap<String, Any?> = it["attributes"] as MutableMap<String, Any?>
                                "S${(attributes1["ordinal"] as Double).toInt()}"
                            }
                        Joiner.on(' ').skipNulls().join(season, prefix)
                    }

                    else -> ""
                }
            } else {
                ""
            }
            // An asset whose parent is a season gets that season appended, for example "Clip: S4".
            if (Api.DataType.season === attrs.parent_tree!!.type) {
                val ordinal = attrs.parent_tree!!.attributes!!["ordinal"]
                if (ordinal is Double) {
                    subtitle += ": S" + ordinal.toInt()
                }
            }
            subtitle += if (attrs.duration > 0) " | " + formatDuration(attrs.duration) else ""
            info.subtitle = subtitle
        }

        /**
         * Seconds to text: 3725 gives "1h 02m 05s" and 130 gives "02m 10s". The hours part is left
         * out when it is zero.
         */
        private fun formatDuration(duration: Int): String {
            var s = ""
            val hours = duration / 3600
            if (hours > 0) s += hours.toString() + "h "
            val minutes = (duration - hours * 3600) / 60
            s += String.format("%02dm ", minutes)
            s += String.format("%02ds", duration - (hours * 3600 + minutes * 60))
            return s
        }

        /**
         * Only the first image is used; with no images the field keeps its previous value.
         */
        private fun setupImage(thumb: ViewInfo, asset: Asset) {
            if (LangUtils.isNotEmpty(asset.images)) {
                val image = asset.images!![0]
                thumb.image = image.image
            }
        }
    }
}
