/*
 * Loads the news-river page for a station. loadScreen posts the layouts above the first news
 * river, then fetches that river's segments on an IO thread and posts them with filter criteria
 * and a scroll position. Each successful load schedules a reload of the same layout, so loading
 * repeats until the station changes or the model is cleared. The requests container holds all
 * pending work and also serves as the lock for currentStation.
 */
package com.calravel.pma.feature.main.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calravel.App
import com.calravel.commons.func.Computation
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.interactor.NewsRiverPageInteractor
import com.calravel.pma.feature.main.logic.GetFilterCriteriaUseCase
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class NewsRiverPageViewModel : ViewModel() {
    val segments: MutableLiveData<Computation<Void, Segments, String>> = MutableLiveData()
    val scrollPos: MutableLiveData<Int> = MutableLiveData()
    val layouts: MutableLiveData<Pair<Station, List<StationLayout>>> = MutableLiveData()
    val filter: MutableLiveData<List<String>> = MutableLiveData()

    private val requests: CompositeDisposable = CompositeDisposable()
    private var currentStation: Station? = null

    fun loadScreen(station: Station) {
        // Clearing under the lock disposes the previous station's in-flight load and scheduled
        // reload before the new station becomes current.
        synchronized(requests) {
            requests.clear()
            currentStation = station
        }
        // Example: layouts [A, B, river, C] give [A, B].
        val layouts = App.ctx()!!.model().getLiveStationLayouts(station).takeAllBeforeNewRiver()
        this.layouts.postValue(station to layouts)

        val stationLayout = station.findNewsRiver()
        // Without a news river nothing is loaded, and segments fails immediately.
        if (stationLayout != null) {
            this@NewsRiverPageViewModel.segments.postValue(Computation.running())
            loadingRiverStationLayout(station, stationLayout)
        } else {
            this@NewsRiverPageViewModel.segments.postValue(Computation.failure("No data available."))
        }
    }

    override fun onCleared() {
        requests.clear()
    }

    override fun toString(): String {
        return "NewsRiverPageViewModel{" +
                "segments=" + segments.value +
                ", layouts=" + layouts.value +
                ", requests=" + requests +
                '}'
    }

    private fun loadingRiverStationLayout(station: Station, stationLayout: StationLayout) {
        requests.add(
            Single.fromCallable {
                App.ctx()!!.model().loadSegments(station, stationLayout)
            }
                .subscribeOn(Schedulers.io())
                .subscribe({ feed: SegmentFeed ->
                    onSegmentLoaded(station, stationLayout, feed)
                }) { throwable: Throwable ->
                    onLoadingError(
                        throwable
                    )
                })
    }

    private fun onSegmentLoaded(station: Station, stationLayout: StationLayout, feed: SegmentFeed) {
        synchronized(requests) {
            // This is an identity check: a result that arrives after loadScreen has switched
            // stations is dropped and posts nothing.
            if (station !== currentStation) return
            requests.add(
                NewsRiverPageInteractor.scheduleNextReload(feed.segmentShortInfos)
                    .subscribe(
                    {
                        // When the reload signal fires, the same layout is fetched again, which
                        // closes the reload loop.
                        loadingRiverStationLayout(
                            station, stationLayout
                        )
                    },
                    { throwable: Throwable -> onLoadingError(throwable) })
            )
        }

        val filterCriteria = GetFilterCriteriaUseCase.invoke(stationLayout, feed)
        // Empty criteria leave the previous filter value in place.
        if (filterCriteria.isNotEmpty()) {
            filter.postValue(filterCriteria)
        }

        segments.postValue(
            Computation.success(
                Segments(stationLayout, feed.segmentShortInfos)
            )
        )

        // The scroll position is posted only when a current segment index is found.
        NewsRiverPageInteractor.indexOfCurrent(feed.segmentShortInfos).ifPresent { index ->
            scrollPos.postValue(index)
        }
    }

    private fun onLoadingError(throwable: Throwable) {
        // The throwable's details are not used; every load or scheduling error maps to this one
        // message.
        segments.postValue(Computation.failure("News are unavailable now. Please try later or check your connection"))
    }

    class Segments(val stationLayout: StationLayout, val shortInfos: List<SegmentShortInfo>)

    companion object {
        // Layouts preceding the first news river entry
        fun List<StationLayout>.takeAllBeforeNewRiver(): List<StationLayout> {
            val r = mutableListOf<StationLayout>()
            for (sl in this) {
                // The loop stops at the first news river. With no river the whole list is copied,
                // and a leading river gives an empty list.
                if (sl.isNewsRiver()) break
                else r.add(sl)
            }
            return r
        }
    }
}
