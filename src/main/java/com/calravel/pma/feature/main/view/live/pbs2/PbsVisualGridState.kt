/*
 * Loads today's and tomorrow's schedules for one station and passes the listings for channelId to
 * a PbsScheduleHolder. Each load method disposes its own earlier subscription before it sends a
 * new request through the shared scheduleRequest function, so day one and day two run
 * independently. A result is used only when the schedule has listings for channelId. Otherwise day
 * one shows its own error state and day two shows the generic message.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.pbs.tvss.app.di.PbsTvss
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.Days
import java.util.function.Function

class PbsVisualGridState(
    var holder: PbsScheduleHolder,
    val tvssCallSign: String,
    val channelId: String,
    station: Station
) {
    /**
     * Reads the station id once, so each request needs only a date. Each request goes through
     * loadScheduleWithImages on the injected schedule manager.
     */
    private val scheduleRequest: Function<DateTime, Single<Schedule>> =
        PbsTvss.injector().scheduleManager.let { scheduleManager ->
            val stationId = station.id
            Function<DateTime, Single<Schedule>> { date: DateTime ->
                scheduleManager.loadScheduleWithImages(stationId, tvssCallSign, date)
            }
        }

    var listings: List<Listing>? = null
        private set
    private var listings2: List<Listing>? = null

    var asyncState: Disposable? = null
    var asyncState2: Disposable? = null

    fun loadScheduleDay1() {
        asyncState?.dispose()
        // The error callback goes straight to the day-one error state, not to onRequestFailure.
        asyncState = scheduleRequest.apply(DateTime.now())
            .subscribe(::onRequestSuccess1) { holder.showDay1ErrorLoading() }
    }

    fun loadScheduleDay2() {
        asyncState2?.dispose()
        // The request is for the same moment one day later, so a request at 23:50 asks for the
        // next calendar day.
        asyncState2 = scheduleRequest.apply(DateTime.now().plus(Days.ONE))
            .subscribe(::onRequestSuccess2, ::onRequestFailure)
    }

    /**
     * Day two's failure handler; day one's failure shows the day-one error state instead.
     */
    private fun onRequestFailure(throwable: Throwable) {
        holder.showGenericErrorMsg()
    }

    private fun onRequestSuccess1(schedule: Schedule?) {
       // A null schedule and a schedule with no match for channelId both give null here, so both
       // take the error branch.
       val l =  schedule?.searchFeedListingsByShortName(channelId)
           if (l != null) {
               listings = l
               holder.updateViews(l)
           } else {
               holder.showDay1ErrorLoading()
           }

    }

    private fun onRequestSuccess2(schedule: Schedule?) {
        val l =  schedule?.searchFeedListingsByShortName(channelId)
        if (l != null) {
            listings2 = l
            holder.updateViews2(l)
        } else {
            holder.showGenericErrorMsg()
        }

    }
}
