/*
 * Implements the app's Model: it reads stations from StationService, keeps the selected station id
 * in SettingsProvider, decides whether the user is authorized, and loads segment feeds.
 * getLiveStationLayouts passes a station's layouts through authorization filtering, configuration
 * selection, underwriting pruning, sorting and favorites insertion. loadSegments finds the feed
 * URL and clears the segment cache. It then fetches either a Florida channel schedule or a news
 * feed, caching each parsed segment and converting it to a SegmentShortInfo through Segment2Info.
 * getSegment reads that cache, so it only finds segments from the most recent loadSegments call.
 */
package com.calravel.model.impl

import android.content.Context
import android.util.Log
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.commons.lang.LangUtils
import com.calravel.commons.lang.MathUtils
import com.calravel.commons.serialization.SerDes
import com.calravel.component.UnderwritingManagerHelper
import com.calravel.configuration.SettingsProvider
import com.calravel.model.ChildSecurity
import com.calravel.model.Model
import com.calravel.model.StationLayouts
import com.calravel.model.entity.StationGroup
import com.calravel.news.NewsFeedHandler
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.data.SegmentShortInfo.Companion.copy
import com.calravel.pma.common.rbm.data.mainDisplayFeatures
import com.calravel.pma.common.rbm.data.extra.ExtrasService
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.DisplayMethod
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.core.network.Network
import com.calravel.pma.feature.allegsw.membership.view.AllegswLoginIntegration
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase
import com.calravel.pma.feature.favorites.data.FavoriteManagerImpl
import com.calravel.pma.feature.favorites.entity.FavoriteManager
import com.calravel.pma.feature.floridachannelschedule.interactor.FloridaChannelScheduleApi
import com.calravel.pma.feature.floridachannelschedule.interactor.ScheduleEntry
import com.calravel.pma.feature.main.data.LiveFeeds
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.gateway.SegmentFeedProvider
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.registration.entity.RegistrationModel
import com.calravel.pma.feature.triton.data.TritonImpl
import com.calravel.pma.feature.triton.entity.Configuration
import com.calravel.pma.feature.triton.entity.Triton
import com.calravel.pra.app.cache.CacheRecordDao
import com.calravel.rbm.RbmApi
import com.calravel.rbm.api.RbmWebApi
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import okhttp3.Credentials

/**
 * cacheDao is not kept as a field; only SegmentManager receives it.
 */
class ModelImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val stationService: StationService,
    override val rbmWebApi: RbmWebApi,
    override val rbmApi: RbmApi,
    override val registration: RegistrationModel,
    cacheDao: CacheRecordDao,
    private val pbsPassportManager: PbsPassportManager,
    private val settingsProvider: SettingsProvider,
    private val getAuthorizedUserUseCase: GetAuthorizedUserUseCase

) : Model {

    /**
     * Holds the primary station after the first successful lookup; nothing shown resets it, so
     * later changes to the station group are not seen here.
     */
    private var primaryStationMem: Station? = null
    /**
     * Holds the segments of the last loaded feed; loadSegmentsImpl fills it and getSegment reads
     * from it by internal id.
     */
    private val segmentManager = SegmentManager(cacheDao)
    override val stations: List<Station> get() {
        return stationService.stationGroupFromMem.stations
    }
    /**
     * Reads and writes the SettingsProvider singleton, not the injected settingsProvider; only the
     * station id is stored, and the Station is looked up again on each read.
     */
    override var liveSelectedStation: Station get() {
        return getStation(SettingsProvider.getInstance().selectedStationId)
    }
    set(station) {
        require(!(station == null)) { "Can't set null station. WIP to make val non-nul." }

        SettingsProvider.getInstance().selectedStationId = station.id
    }

    /**
     * Looks up the selected id's position in the in-memory station group, so it follows changes
     * made through liveSelectedStation.
     */
    override val liveSelectedStationIndex: Int get() {

        val id = SettingsProvider.getInstance().selectedStationId
        return stationService.stationGroupFromMem.getIndexById(id)
    }
    /**
     * orElseThrow throws when StationService has no group id for this context, and checkNotNull
     * throws IllegalStateException when getStation returns null; neither failure is cached, so the
     * next read retries.
     */
    override val primaryStation: Station get() {
        if (primaryStationMem != null) {
            return primaryStationMem!!
        }
        primaryStationMem =
            getStation(StationService.stationGroupId(context).orElseThrow())
        checkNotNull(primaryStationMem) { "Can't find primary station" }

        return primaryStationMem!!
    }
    override fun getStation(id: Int): Station {
        return stationGroup.getById(id)
    }
    override val stationGroup: StationGroup get() {
        return stationService.stationGroupFromMem
    }

    /**
     * Order matters: unauthorized layouts are dropped first, then configuration selection and
     * empty underwriting removal run, then sorting. Favorites are inserted last so their
     * configured position indexes into the sorted list.
     */
    override fun getLiveStationLayouts(station: Station): List<StationLayout> {
        val ls = filterAuthorized(station.stationLayouts)

        return hookDebugTransformation(
            insertFavorites(
                station,
                removeEmptyUnderwritings(station, StationLayouts.selectForConfiguration(ls, context)).sorted()
            )
        )
    }

    private fun idIs(id: Int): (StationLayout) -> Boolean = { layout: StationLayout -> layout.id == id }


    private fun hookDebugTransformation(stationLayouts: List<StationLayout>): List<StationLayout> {
        return stationLayouts
    }

    private val stationLayoutSample: StationLayout by lazy {
        val xml = """
            <station-layout>
            <!-- Paste your XML content here -->
            </station-layout>
            """.trimIndent()
        SerDes.XML.get().deserialize(
            xml,
            StationLayout::class.java
        ) as StationLayout
    }

    /**
     * Stops at the first station with authenticated live content; an empty station list gives
     * false.
     */
    override fun hasAuthenticatedContent(): Boolean {
        for (s in stations) {
            if (s.hasAuthenticatedLiveContent()) {
                return true
            }
        }
        return false
    }

    /**
     * Loads the feed described by a layout; segments get parent info when parentStation is
     * non-null.
     */
    override fun loadSegments(parentStation: Station?, stationLayout: StationLayout): SegmentFeed {
        return loadSegmentsImpl(parentStation, stationLayout, null)
    }

    /**
     * Loads a bare URL with no layout, so no authentication header, selection criteria or layout
     * display features apply.
     */
    override fun loadSegments(url: String): SegmentFeed {
        return loadSegmentsImpl(null, null, url)
    }

    private fun loadSegmentsImpl(
        parentStation: Station?,
        stationLayout: StationLayout?,
        defaultUrl: String?
    ): SegmentFeed {
        val resources = context.resources
        val displayAuthenticatedSetting = resources.getBoolean(R.bool.displayAuthenticatedContent)
        val admin = context.getString(R.string.displayAuthenticatedContentAccount)
        val pswd = context.getString(R.string.displayAuthenticatedContentPassword)
        // True only when the displayAuthenticatedContent flag is on and both the account and
        // password resources are non-empty.
        val hardcode = displayAuthenticatedSetting && (LangUtils.isNotEmpty(pswd) && LangUtils.isNotEmpty(admin))
        val hasDisplayAuthenticatedLayout = stationLayout != null &&
                stationLayout.authenticateMode == StationLayout.AuthenticateMode.displayAuthenticated
        val userIsAuthorized = isUserAuthorized
        // A basic auth header is sent only for displayAuthenticated layouts when the user is not
        // authorized and the resource credentials are usable; otherwise the fetch has no header.
        val authHeaderValue =
            if (hasDisplayAuthenticatedLayout && !userIsAuthorized && hardcode) Credentials.basic(admin, pswd) else null

        return try {
            // Runs inside the try, so a layout with no usable URL ends in the empty feed instead
            // of propagating the exception.
            val feedUrl = stationLayout.resolveFeedUrl(defaultUrl)
            val layout2info = layout2info(stationLayout)
            val selectCriteria = stationLayout?.selection ?: null
            // Zero is passed when there is no layout.
            val selectQuantity = stationLayout?.selectionQuantity ?: 0

            // Cleared before fetching, so getSegment cannot see segments from earlier feeds;
            // segments cached before a failure remain even though an empty feed is returned.
            segmentManager.clearCache()

            val segments: MutableList<SegmentShortInfo> = ArrayList(20)

            // For each parsed segment, parent info is attached first so that the cached Segment
            // and its converted SegmentShortInfo both reflect it.
            val newsFeedHandler: (Segment) -> Unit = { segment: Segment ->
                if (parentStation != null) {
                    ExtrasService.setupParentInfo(parentStation, segment)
                }
                segmentManager.addToCache(feedUrl, segment)
                segments.add(layout2info.invoke(segment))
            }

            // The Florida schedule branch loads and handles all entries itself and yields null, so
            // its display features and filter criteria below fall back to empty.
            val feedHandler = if (stationLayout?.directFeedType ==
                StationLayout.DirectFeedType.floridaChannelSchedule
            ) {
                getFloridaChannelScheduleApi().load(feedUrl).forEach(newsFeedHandler)
                null
            } else {
                Log.d(
                    TAG, "loadSegmentsImpl: stationLayout = \"" +
                            "${stationLayout?.headerTitle}\"" +
                            " directFeedType = ${stationLayout?.directFeedType}"
                )

                // The final argument is true only for youTubeAPI layouts; segments arrive through
                // the listener while fetchNews runs.
                LiveFeeds.fetchNews(
                    URL(feedUrl),
                    selectCriteria, selectQuantity,
                    null, authHeaderValue,
                    object : NewsFeedHandler.Listener { override fun onSegmentParsed(segment: Segment) = newsFeedHandler(segment) },
                    stationLayout?.directFeedType ==
                            StationLayout.DirectFeedType.youTubeAPI
                )
            }

            // Selection-based ordering applies only when selection criteria are set.
            if (selectCriteria.isNeitherNullNorEmpty())
                sortBySelected(segments)

            val displayFeatures = feedHandler?.feedDisplayFeatures ?: setOf()
            // Layout features override the feed's only for date labelling; the feed's own
            // displayFeatures is what goes into the SegmentFeed.
            val layoutDisplayFeatures =
                stationLayout?.mainDisplayFeatures ?: displayFeatures

            // NewsRiverAddDateTime wins when both features are present; the "ha" pattern prints
            // the hour without minutes, for example "at 3PM".
            val sdf: SimpleDateFormat? = if (layoutDisplayFeatures.contains(
                    DisplayFeature.NewsRiverAddDateTime
                )
            ) {
                SimpleDateFormat("MMM d, yyyy 'at' ha", Locale.US)
            } else if (layoutDisplayFeatures.contains(DisplayFeature.NewsRiverAddDate)) {
                SimpleDateFormat("MMM d, yyyy", Locale.US)
            } else {
                null
            }

            // Segments without an airDate are kept unchanged; others get a lowercased marker, so
            // "at 3PM" becomes "at 3pm".
            val list = if (sdf != null) {
                segments.map { segment: SegmentShortInfo ->
                    segment.airDate?.let { airDate ->
                        val original = sdf.format(airDate)
                        val replaced = original.replace("AM", "am")
                            .replace("PM", "pm")

                        segment.copy(airDateLabel = replaced)
                    } ?: segment
                }
            } else segments

            val filterCriteria = feedHandler?.feedFilterCriteria ?: emptyList<String>()

            SegmentFeedProvider.create(
                list,
                filterCriteria,
                displayFeatures
            )
        } catch (e: Exception) {
            // Every exception, including parse, network and URL errors, is logged and turned into
            // an empty feed.
            e.printStackTrace()

            SegmentFeedProvider.emptyFeed()
        }
    }

    // Uses the direct feed URL when a direct feed type is set, falling back to the layout's feed URL
    private fun StationLayout?.resolveFeedUrl(defaultUrl: String?): String {
        // A null layout only comes from loadSegments(url), which supplies the default URL.
        if (this == null) {
            return requireNotNull(defaultUrl) { "Default URL can't be null if station layout is null" }
        }
        if (directFeedType != null) {
            val directUrl = directFeedUrl?.takeIf { it.isNotEmpty() }
            if (directUrl == null) {
                Log.w(TAG, "Direct feed URL is null or empty while station layout specifies direct-feed-type")
                // A direct feed type with an empty or missing direct URL falls back to the regular
                // feed URL after a warning.
                return requireNotNull(feedUrl) { "Station layout's feed URL used as fallback is null" }
            }
            return directUrl
        }
        return requireNotNull(feedUrl) { "Station layout's feed URL is null" }
    }

    override fun getSegment(info: SegmentShortInfo): Segment? {
        // Internal id 0 marks an entry with no cached segment; a browser-link Segment is built
        // with the info's summary used as its URL. Other ids return null when the segment is not
        // in the last loaded feed.
        return if (info.internalId == 0L) {
            Segment().also {
                it.imageUrl = info.imageUrl
                it.title = ""
                it.displayMethod = DisplayMethod.InBrowserLink
                it.url = info.summary
            }
        } else
            segmentManager.getSegmentByInternalId(info.internalId)
    }

    /**
     * Created once per ModelImpl.
     */
    override val childSecurity: ChildSecurity = ChildSecurity(context)

    private fun layout2info(stationLayout: StationLayout?): Segment2Info {
        return Segment2Info(context, stationLayout)
    }

    override fun getFavoriteManager(station: Station): FavoriteManager {
        // A new manager is created on every call, keyed only by station id.
        return FavoriteManagerImpl(station.id)
    }

    override fun getUnderwriting(station: Station, stationLayout: StationLayout): Underwriting? {
        // A missing or zero underwriting id selects the station's next banner underwriting; any
        // other id looks up that specific active underwriting.
        val underwritingId: Int = stationLayout?.underwritingId ?: 0

        return if (underwritingId == 0) {
            UnderwritingManagerHelper.getNextBannerUnderwriting(station)
        } else {
            UnderwritingManagerHelper.getActiveUnderwritingById(station, underwritingId.toString())
        }
    }

    /**
     * Works on a copy, so the caller's list is unchanged. A displayAuthenticated layout is dropped
     * when the user is unauthorized and the displayAuthenticatedContent flag is off; with the flag
     * on it stays and loadSegmentsImpl may add the resource credentials. A displayUnAuthenticated
     * layout is dropped once the user is authorized.
     */
    private fun filterAuthorized(stationLayouts: List<StationLayout>): List<StationLayout> {
        val userAuthorized = isUserAuthorized
        val displayAuthenticatedSetting = Ctx.resBool(R.bool.displayAuthenticatedContent)

        val ls = ArrayList(stationLayouts)

        val iterator = ls.iterator()

        while (iterator.hasNext()) {
            val sl = iterator.next()
            val displayAuthenticatedMode =
                sl.authenticateMode == StationLayout.AuthenticateMode.displayAuthenticated
            val displayUnauthenticatedMode =
                sl.authenticateMode == StationLayout.AuthenticateMode.displayUnAuthenticated

            val removeAuthenticatedLayout = displayAuthenticatedMode
                    && !userAuthorized
                    && !displayAuthenticatedSetting
            val removeUnauthenticatedLayout =
                displayUnauthenticatedMode && userAuthorized

            if (removeAuthenticatedLayout || removeUnauthenticatedLayout)
                iterator.remove()
        }

        return ls
    }

    /**
     * Only layouts of type "Underwriting" without an active underwriting are dropped; every other
     * layout passes through in order.
     */
    private fun removeEmptyUnderwritings(
        station: Station, ls: List<StationLayout>
    ): List<StationLayout> {
        val filtered: MutableList<StationLayout> = ArrayList()

        for (layout in ls) {
            if (!(layout.layoutType == "Underwriting" &&
                        !hasActiveUnderwriting(station, layout))
            ) {
                filtered.add(layout)
            }
        }

        return filtered
    }

    private fun hasActiveUnderwriting(station: Station, stationLayout: StationLayout): Boolean {
        // A null id means any banner underwriting will do; otherwise the specific id must be
        // active.
        val underwritingId = stationLayout.underwritingId

        return if (underwritingId == null) {
            UnderwritingManagerHelper.hasBannerUnderwriting(station)
        } else {
            UnderwritingManagerHelper.getActiveUnderwritingById(station, underwritingId.toString()) != null
        }
    }

    private fun insertFavorites(
        station: Station,
        stationLayouts: List<StationLayout>
    ): List<StationLayout> {
        // Capacity leaves room for the one favorites layout.
        val size = stationLayouts.size
        val layouts: MutableList<StationLayout> = ArrayList(size + 1)
        layouts.addAll(stationLayouts)
        val favoriteManager = getFavoriteManager(station)
        if (favoriteManager.isEnabled) {
            // The position is clamped to the list bounds: with 4 layouts, a position of 7 inserts
            // at index 4 (the end) and -1 inserts at index 0.
            val indexPosition =
                MathUtils.clamp(favoriteManager.layoutPosition, 0, size)
            layouts.add(
                indexPosition,
                createStationLayoutFavorites(context.getString(R.string.favorites_holder_title))
            )
        }
        return layouts
    }

    /**
     * Any of the four sources is enough; they are checked in order and stop at the first true, so
     * later checks do not run once an earlier one passes.
     */
    override val isUserAuthorized: Boolean get() =
        isRbmUserAuthorized ||
                AllegswLoginIntegration.isAuthorized(context) ||
                pbsPassportManager.isUserAuthorized ||
                getAuthorizedUserUseCase() != null

    /**
     * Depends only on both stored login and password being non-empty; no check against the server
     * happens here.
     */
    override val isRbmUserAuthorized: Boolean get() =
        settingsProvider.userLogin.isNotEmpty() && settingsProvider.userPassword.isNotEmpty()


    /**
     * Resolved once when the model is constructed.
     */
    override val triton: Triton? = resolveTritonConfiguration(context)

    /**
     * Built on first use; each ScheduleEntry becomes a Segment with author, title, descriptions,
     * link, enclosure URL as video URL, and start and end times.
     */
    private val floridaChannelScheduleApi: FloridaChannelScheduleApi<Segment> by lazy {
        FloridaChannelScheduleApi(
            Network(Httpx.getClient())
        ) { schedule_entry: ScheduleEntry ->
            val segment =
                Segment()
            segment.authors.add(schedule_entry.author)
            segment.title = schedule_entry.title
            segment.shortDescription = schedule_entry.description
            segment.segmentDescription = schedule_entry.content
            segment.url = schedule_entry.link
            segment.videoUrl = schedule_entry.enclosureUrl
            segment.startDate = schedule_entry.startDateTime
            segment.endDate = schedule_entry.endDateTime
            segment
        }
    }

    @JvmName("floridaChannelScheduleApiOf")
    private fun getFloridaChannelScheduleApi(): FloridaChannelScheduleApi<Segment> =
        floridaChannelScheduleApi

    companion object {
        private const val TAG = "AppModelImpl"
        private const val APPROX_STATION_NUMBER = 10

        /**
         * Builds the placeholder layout that insertFavorites adds; its type "Favorite" and display
         * style "med4x3" are fixed, and only the title varies.
         */
        internal fun createStationLayoutFavorites(title: String): StationLayout {
            val layout = StationLayout()
            layout.layoutType = "Favorite"
            layout.displayStyle = DisplayStyle("med4x3")
            layout.headerTitle = title
            return layout
        }


        /**
         * All three Triton resources are read, but a TritonImpl is created only when
         * addLiveStreamUniqueId is true; otherwise triton is null.
         */
        private fun resolveTritonConfiguration(app: Context): Triton? {
            val resources = app.resources
            val configuration = Configuration()
            configuration.addLiveStreamUniqueId = (
                resources.getBoolean(
                    R.bool.triton_addLiveStreamUniqueId
                )
            )
            configuration.displayFullScreenCompanion = (
                resources.getBoolean(
                    R.bool.triton_displayFullScreenCompanion
                )
            )
            configuration.bannerFormats = (
                resources.getString(R.string.triton_bannerFormats)
            )
            return if (configuration.addLiveStreamUniqueId)
                TritonImpl(app, configuration)
            else
                null
        }

        /**
         * Lists of zero or one item are left as they are; sortByDescending is stable, so segments
         * keep feed order within equal selected values.
         */
        internal fun sortBySelected(segments: MutableList<SegmentShortInfo>) {
            if (segments.size > 1)
                segments.sortByDescending { it.selected }
        }
    }

    /**
     * Converts a Segment into the SegmentShortInfo shown in lists, using the layout, when present,
     * to choose the thumbnail and whether to include a description.
     */
    private class Segment2Info(
        private val context: Context,
        private val stationLayout: StationLayout?
    ) : Function1<Segment, SegmentShortInfo> {

        private val useShortDescription: Boolean

        init {
            // A missing layout, a news-river layout or a news-river display size all enable the
            // short description.
            this.useShortDescription = stationLayout == null ||
                    stationLayout.isNewsRiver() ||
                    stationLayout.displayStyle.displayStyle.size.isForNewsRiver
        }

        /**
         * Thumbnails go through StationLayouts.resolveThumbnailUrl only when a layout exists;
         * otherwise the raw image URL is used, and null categories become an empty set.
         */
        override operator fun invoke(segment: Segment): SegmentShortInfo {
            val imgUrl = segment.imageUrl

            return SegmentShortInfo(
                segment.internalId,
                segment.title,
                if (stationLayout != null) StationLayouts.resolveThumbnailUrl(
                    context,
                    stationLayout,
                    imgUrl
                ) else imgUrl,
                segment.hasAudio(),
                segment.hasVideo(),
                segment.categories ?: setOf(),
                segment.category,
                segment.isSelected,
                if (useShortDescription)
                    segment.shortDescription
                else
                    null,
                segment.startDate, segment.endDate,
                segment.airDate
            )
        }
    }
}
