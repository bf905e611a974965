/*
 * Loads and keeps a station's schedule for today and tomorrow, outliving any single holder. Each
 * load disposes the earlier subscriptions and then requests both days through one shared request
 * function. Results are kept here and pushed to whichever holder is currently attached.
 */
package com.calravel.pma.feature.main.view.live.pbs

import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.pbs.tvss.app.di.PbsTvss
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import com.calravel.rbm.impl.TimeUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.function.Function
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Retains the state of our PBS TV Schedule grid views.
 */
class PbsVisualGridState(
    holder: PbsScheduleHolder, val tvssCallSign: String,
    val channelId: String, station: Station
) {
    /**
     * Reassigned by a holder that adopts this state on bind, so later callbacks reach the holder
     * that is showing now.
     */
    var holder: PbsScheduleHolder = holder

    private var schedule: Schedule? = null
    private var schedule2: Schedule? = null

    var listings: List<Listing>? = null
        private set

    private var listings2: List<Listing>? = null

    /**
     * Binds the station id and call sign once, so each request only varies by the date passed in.
     */
    private val scheduleRequest: Function<DateTime, Single<Schedule>>

    /**
     * The holder reads this request's disposed flag to decide whether day one's listings are
     * ready.
     */
    var asyncState: Disposable? = null
    var asyncState2: Disposable? = null

    init {
        val scheduleManager = PbsTvss.injector().scheduleManager
        val id = station.id
        scheduleRequest =
            Function<DateTime, Single<Schedule>> { input: DateTime ->
                scheduleManager.loadScheduleWithImages(
                    id,
                    tvssCallSign,
                    input
                )
            }
    }

    /**
     * Shows the spinner, then starts both days. Each day's result updates its own sheet
     * independently.
     */
    fun loadSchedule() {
        holder.showProgress()
        loadScheduleDay1()
        loadScheduleDay2()
    }


    private fun loadScheduleDay1() {
        // Disposing the earlier request keeps its late result from overwriting a newer load.
        if (asyncState != null) asyncState!!.dispose()
        asyncState = scheduleRequest.apply(DateTime.now())
            .subscribe(
                { schedule: Schedule? -> this.onRequestSuccess1(schedule) },
                { throwable: Throwable ->
                    holder.hideProgress()
                    this.onRequestFailure(throwable)
                })
    }

    private fun loadScheduleDay2() {
        if (asyncState2 != null) asyncState2!!.dispose()
        // Tomorrow is asked for as now plus one day. This request leaves the spinner to day one.
        asyncState2 = scheduleRequest.apply(
            DateTime.now().plus(Days.ONE)
        ).subscribe(
            { schedule: Schedule? -> this.onRequestSuccess2(schedule) },
            { throwable: Throwable -> this.onRequestFailure(throwable) })
    }

    /**
     * Any failure on either day only shows a toast. The day-one request hides the progress bar
     * itself before calling this.
     */
    private fun onRequestFailure(throwable: Throwable) {
        holder.showGenericErrorMsg()
    }

    /**
     * A null result counts as a failure and only shows the toast; the earlier listings stay in
     * place.
     */
    private fun onRequestSuccess1(schedule: Schedule?) {
        holder.hideProgress()
        if (schedule != null) {
            // Remember this in case the station holder is gone.
            this.schedule = schedule
            // Keeps only the listings for this channel id, which is what the grid draws.
            this.listings = schedule.searchFeedListingsByShortName(channelId)
            holder.updateViews(listings!!)
        } else {
            holder.showGenericErrorMsg()
        }
    }

    private fun onRequestSuccess2(schedule: Schedule?) {
        if (schedule != null) {
            this.schedule2 = schedule
            this.listings2 = schedule.searchFeedListingsByShortName(channelId)
            holder.updateViews2(listings2!!)
        } else {
            holder.showGenericErrorMsg()
        }
    }

    /**
     * Relies on day one having succeeded, because schedule is only set there.
     */
    val isToday: Boolean
        get() = TimeUtils.isToday(schedule!!.date)
}
