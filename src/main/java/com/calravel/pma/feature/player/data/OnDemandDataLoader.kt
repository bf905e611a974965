/*
 * Builds an OnDemandData map from station id to a (station, overview) pair, blocking the calling
 * thread until every request has finished. Stations whose onDemandSource is "None", in any letter
 * case, are skipped. The remaining overviews are fetched in parallel on the io scheduler, and only
 * those with programs are kept. A failing request makes blockingGet throw for the whole load.
 */
package com.calravel.pma.feature.player.data

import android.annotation.SuppressLint
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.OnDemandOverview
import com.calravel.rbm.api.RbmWebApi
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class OnDemandDataLoader(private val stationService: StationService, private val rbmWebApi: RbmWebApi) {
    @SuppressLint("CheckResult")
    fun loadOnDemandOverview(): OnDemandData {
        logThread()
        val ondemandData = Observable.fromIterable(stationService.stationGroup.blockingGet().stations)
            .filter { station -> !"None".equals(station.onDemandSource, ignoreCase = true) }
            .flatMapSingle { station ->
                rbmWebApi.getOnDemandOverview(station.id)
                    .map {
                        Pair(station, it)
                    }
                    .doOnEvent { _, _ -> logThread() }
                    .subscribeOn(Schedulers.io())
            }
            .reduceWith({ mutableMapOf<Int, Pair<Station, OnDemandOverview>>() }, { map, pair ->
                map.addIfHasPrograms(pair)
            })
            .blockingGet()

        return OnDemandData(ondemandData)
    }

    /**
     * Pairs are added in the order their requests complete, not in station order, so a repeated
     * station id keeps the pair that arrived last.
     */
    private fun MutableMap<Int, Pair<Station, OnDemandOverview>>.addIfHasPrograms(pair: Pair<Station, OnDemandOverview>) = apply {
        val (station, ondemandOverview) = pair
        if (ondemandOverview.programs().isNotEmpty()) {
            this[station.id] = pair
        }
    }

    internal fun logThread() {
    }

    companion object {
        private const val TAG = "OnDemandDataLoader"
    }
}
