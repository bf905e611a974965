package com.calravel.pma.feature.main.pres

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calravel.R
import com.calravel.common.ktx.java.time.ClosedTimeInterval
import com.calravel.commons.recyclerview.lifecycle.pres.MutableViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.ViewCollection
import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntry
import com.calravel.model.Model
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.logic.ClickFeedTitleToShowMoreUseCase
import com.calravel.pma.feature.main.logic.GetFilterCriteriaUseCase
import com.calravel.pma.feature.main.logic.IntermixAdsInNewsRiverUseCase
import com.calravel.pma.feature.main.logic.LoadSegmentUseCase
import com.calravel.pma.feature.main.logic.filterByCategory
import com.calravel.pma.feature.main.pres.mapper.StationLayoutToEntryMapper
import com.calravel.pma.feature.main.presenter.NewsRiverPageViewModel

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.Duration
import java.time.ZonedDateTime

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

@HiltViewModel
class StationLayoutsViewModel @Inject constructor(
    @ApplicationContext private val ctx: Context,
    private val model: Model,
    stationService: StationService,
    private val loadSegmentsUseCase: LoadSegmentUseCase,
    private val stationLayoutsViewStore: StationLayoutsViewStore,
    private val liveManualRefreshNotifier: LiveManualRefreshNotifier,
    staRepo: ChannelConfigProvider,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val stationId = savedStateHandle.get<Number>("station_id")!!.toInt()
    private val station = stationService.getStation(stationId)
    private val newsRiverMode = station.containsNewsRiver()

    private var nextPosJob: Job? = null

    interface Background {
        data class Default(val color: Int) : Background
        data object ForNewsRiver : Background
    }


    val items: LiveData<ViewCollection<LiveItemViewType<*>>> =
        stationLayoutsViewStore.contentLiveData(stationId)

    private val background: Background =
        if (newsRiverMode)
            Background.ForNewsRiver
        else
            Background.Default(staRepo.getChannelConfig(stationId).station_layouts_view_background)

    val backgroundState: LiveData<Background> = MutableLiveData(background)

    /**
     * Scroll position to display.
     */
    val scrollPos: LiveData<Int> = MutableLiveData<Int>()
        .apply {
            // initially set from store
            stationLayoutsViewStore.scrollPos[stationId]?.let {
                value = it
            }
        }

    private var _scrollPos: Int
        get() = checkNotNull(scrollPos.value)
        set(v) {
            scrollPos.m.value = v
            stationLayoutsViewStore.scrollPos[stationId] = v
        }

    val invalidateList: LiveData<Unit> = MutableLiveData()


    private val stationLayoutUpdatePeriodMillis = 15 * 60_000L
    private val newsRiverUpdatePeriodMillis =
        ctx.resources.getInteger(R.integer.riverRefreshPeriodMinutes) * 60_000L
    private val channelReloadPeriod =
        if (newsRiverMode) newsRiverUpdatePeriodMillis else stationLayoutUpdatePeriodMillis

    val reloading: Flow<Unit> = flow {

        fun currTime() = Clock.System.now().toEpochMilliseconds()

        val now = currTime()
        val last = stationLayoutsViewStore.timestamps[stationId] ?: 0L

        // skip delay if expired reload period
        delay(channelReloadPeriod - (now - last))

        while (true) {
            reload()
            stationLayoutsViewStore.timestamps[station.id] = currTime()
            delay(channelReloadPeriod)
        }
    }

    init {
        if (newsRiverMode) {
            viewModelScope.launch {
                liveManualRefreshNotifier.refresh.collect {
                    // save current position
                    scrollPos.value?.let {
                        _scrollPos = it
                    }
                    reload()
                }
            }
        } else {
            viewModelScope.launch {
                liveManualRefreshNotifier.refresh.collect {
                    reload()
                }
            }
        }
    }

    fun reload() {
        if (newsRiverMode) {
            val river = checkNotNull(station.findNewsRiver())
            items.value?.let {
                if (it.entries.isEmpty())
                    populateItemsBeforeRiverContent(river)
            }
            loadingRiverStationLayout(station, river)
        } else {
            updateItems {
                it.entries.clear()
                val liveStationLayouts = model.getLiveStationLayouts(station)
                val mapper = StationLayoutToEntryMapper(it, station)
                it.entries += liveStationLayouts
                    .flatMap { sl -> mapper.run { sl.toEntries(false) } }
                it
            }
        }
    }

    private fun updateItems(update: (MutableViewCollection<LiveItemViewType<*>>) -> ViewCollection<LiveItemViewType<*>>) =
        stationLayoutsViewStore.updateItems(stationId, update)

    private fun populateItemsBeforeRiverContent(newsRiver: StationLayout) {
        updateItems {
            it.entries.clear()
            val allStationLayouts = model.getLiveStationLayouts(station)
            val layoutsBeforeNewsRiver =
                with(NewsRiverPageViewModel) { allStationLayouts.takeAllBeforeNewRiver() }

            val mapper = StationLayoutToEntryMapper(it, station)

            it.entries += layoutsBeforeNewsRiver
                .flatMap { sl -> mapper.run { sl.toEntries(false) } }

            mapper.run { newsRiver.titleEntryOrNull() }?.let { e ->
                it.entries += e
            }
            it
        }
    }

    private fun delayToNextInvalidate(shortInfos: List<SegmentShortInfo>): Long? {
        val instant = ZonedDateTime.now()
        return shortInfos.flatMap {
            listOfNotNull(it.startDate, it.endDate)
        }.filter { instant < it }
            .map { Duration.between(instant, it).toMillis() }
            .minOrNull()
    }

    private fun indexOfCurrent(shortInfos: List<SegmentShortInfo>): Int {
        val instant = ZonedDateTime.now()
        return shortInfos.indexOfFirst {
            isEnabledAt(it, instant)
        }
    }

    private fun isEnabledAt(
        shInfo: SegmentShortInfo,
        instant: ZonedDateTime
    ) = ClosedTimeInterval(shInfo.startDate, shInfo.endDate)
        .relationOf(instant) == ClosedTimeInterval.Relation.INSIDE

    private fun scheduleScrollToNextPosition(infos: List<SegmentShortInfo>, indexOffset: Int) {

        nextPosJob?.cancel()

        nextPosJob = delayToNextInvalidate(infos)?.let { delay ->
            viewModelScope.launch {
                delay(delay + 50)
                _scrollPos = indexOfCurrent(infos) + indexOffset
                invalidateList.m.value = Unit

                scheduleScrollToNextPosition(infos, indexOffset)
            }
        }
    }

    private val <T> LiveData<T>.m: MutableLiveData<T>
        get() = this as MutableLiveData<T>

    private fun loadingRiverStationLayout(station: Station, stationLayout: StationLayout) {
        viewModelScope.launch {
            loadSegmentsUseCase(station, stationLayout)
                .onSuccess { feed ->
                    onSegmentLoaded(station, stationLayout, feed)
                }
                .onFailure {
                    onLoadingError(it)
                }
        }
    }

    private fun onLoadingError(it: Throwable) {

    }

    private fun onSegmentLoaded(station: Station, newsRiver: StationLayout, feed: SegmentFeed) {

        populateItemsBeforeRiverContent(newsRiver)

        var newScrollPos: Int? = null

        updateItems {

            val mapper = StationLayoutToEntryMapper(it, station)

            val entryCount = it.entries.size

            newScrollPos = indexOfCurrent(feed.segmentShortInfos)
                .takeIf { it > 0 }
                ?.let { it + entryCount }


            scheduleScrollToNextPosition(
                feed.segmentShortInfos,
                indexOffset = entryCount
            )
            val newEntries = riverSegmentsWithFilter(mapper, station, newsRiver, feed)
            it.entries += newEntries


            it
        }

        // save pos when everything is updated
        newScrollPos?.let {
            _scrollPos = it
        }
    }

    companion object {

        private const val TAG = "StationLayoutsViewModel"

        fun riverSegmentToEntries(
            mapper: StationLayoutToEntryMapper,
            station: Station,
            stationLayout: StationLayout,
            segmentShortInfos: List<SegmentShortInfo>
        ): List<ViewEntry<Any>> {

            val content: List<Any> =
                IntermixAdsInNewsRiverUseCase( station, stationLayout, segmentShortInfos)

            // vertical count limits the list only outside of the news river
            val segmentsCountToShow = stationLayout.verticalCount
                .takeIf { it > 0 && !stationLayout.isNewsRiver() }

            val shownContent =
                if (segmentsCountToShow != null) content.take(segmentsCountToShow) else content

            val hasMoreToShow = content.size > shownContent.size

            val entries: List<ViewEntry<Any>> = shownContent
                .mapIndexedNotNull { index, it ->

                    when (it) {
                        is StationLayout -> mapper.newsRiverBannerAd(it, index)
                        is VisualAd -> mapper.newsRiverImageAd(it)
                        is SegmentShortInfo -> mapper.newsRiverSegment(stationLayout, it)
                        else -> null
                    } as ViewEntry<Any>?
                }


            val modifiableEntries = entries.toMutableList()

            processShowMoreViewLogic(mapper, stationLayout, hasMoreToShow)?.let {
                modifiableEntries += it as ViewEntry<Any>
            }

            return modifiableEntries
        }

        internal fun processShowMoreViewLogic(
            mapper: StationLayoutToEntryMapper,
            stationLayout: StationLayout,
            actuallyHasMore: Boolean
        ): ViewEntry<StationLayout>? {
            if (with(ClickFeedTitleToShowMoreUseCase) { stationLayout.hasMoreToShowInTitle(actuallyHasMore) }) {
                replaceTitleEntry(mapper, stationLayout, actuallyHasMore)
            }
            return if (with(ClickFeedTitleToShowMoreUseCase) { stationLayout.hasMoreToShowBelowLeft(actuallyHasMore) })
                mapper.showMore(stationLayout)
            else
                null
        }

        private fun replaceTitleEntry(
            mapper: StationLayoutToEntryMapper,
            stationLayout: StationLayout,
            hasMore: Boolean
        ) {
            val vc = mapper.vc
            vc.entries
                .indexOfFirst {
                    vc.viewTypes[it.viewTypeIndex] is LiveItemViewType.TITLE && it.tags.contains(stationLayout)
                }
                .takeIf { it > -1 }
                ?.let { index ->
                    vc.entries[index] = mapper.title(stationLayout, hasMore)
                }
        }

        fun riverSegmentsWithFilter(
            mapper: StationLayoutToEntryMapper,
            station: Station,
            stationLayout: StationLayout,
            feed: SegmentFeed
        ): List<ViewEntry<Any>> {

            val filters = GetFilterCriteriaUseCase(stationLayout, feed)

            val filterPanelEntry =
                if (filters.isEmpty()) null
                else mapper.filterPanel(stationLayout, feed, filters)

            val currFilter = filters.firstOrNull()

            val perFilterSegments = filterByCategory(feed.segmentShortInfos, currFilter)

            val entries = riverSegmentToEntries(
                mapper,
                station,
                stationLayout,
                perFilterSegments
            )
                .linkWithNotNull(filterPanelEntry)

            return listOfNotNull(filterPanelEntry as ViewEntry<Any>?) + entries

        }

        fun <T> List<ViewEntry<T>>.linkWith(obj: Any): List<ViewEntry<T>> {
            forEach { it.tags += obj }
            return this
        }

        fun <T> ViewEntry<T>.linkWith(obj: Any): ViewEntry<T> {
            tags += obj
            return this
        }

        private fun <T> List<ViewEntry<T>>.linkWithNotNull(obj: Any?): List<ViewEntry<T>> {
            if (obj != null) {
                linkWith(obj)
            }
            return this
        }
    }
}
