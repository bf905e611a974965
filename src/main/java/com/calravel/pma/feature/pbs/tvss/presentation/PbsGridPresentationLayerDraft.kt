/*
 * Holds the observable state of a screen that shows one day's schedule for a station. loadSchedule
 * records the chosen date, sets the caption and starts a load through scheduleLoader, which the
 * init block builds from the injected schedule manager using the constructor's station id and call
 * sign. Each load cancels the one before it, shows progress, and hides both content and empty
 * flags. A loaded schedule is kept and published through updateViews; a null result or an error
 * fires showErrorMsg instead. The date caption and arrow handlers all go back through
 * loadSchedule, so selectedDate and the caption always change together.
 */
package com.calravel.pma.feature.pbs.tvss.presentation

import androidx.lifecycle.MutableLiveData

import com.calravel.App
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.pbs.tvss.app.di.PbsTvss
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import com.calravel.rbm.impl.TimeUtils

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import org.joda.time.DateTime

class PbsGridPresentationLayerDraft(
    stationId: Int,
    scheduleCallSign: String,
) {

    /**
     * Only an alias for this; the arrow handlers call loadSchedule through it.
     */
    private val vm: PbsGridPresentationLayerDraft = this
    private val scheduleLoader: (DateTime) -> Single<Schedule>

    private var request: Disposable? = null

    val dateCaption = MutableLiveData<String>()

    val showProgress = MutableLiveData<Boolean>()
    val showEmpty = MutableLiveData<Boolean>()
    val showContent = MutableLiveData<Boolean>()

    val showDatePicker = MutableLiveData<DateTime>()
    val showErrorMsg = MutableLiveData<Unit>()

    val updateViews = MutableLiveData<Schedule>()

    private var selectedDate: DateTime = DateTime.now()

    /**
     * Last schedule that loaded; a new load does not clear it, so it stays until the next success.
     */
    private var schedule: Schedule? = null

    init {
        val scheduleManager = PbsTvss.injector().scheduleManager
        scheduleLoader = { dateTime: DateTime ->
            scheduleManager.loadScheduleWithImages(stationId, scheduleCallSign, dateTime)
        }
    }

    /**
     * The default is read at each call, so loadSchedule() with no argument reloads the date that
     * is already selected.
     */
    fun loadSchedule(dateTime: DateTime = selectedDate) {
        selectedDate = dateTime
        // The pattern gives the short weekday, the short month, the day of the month and the year,
        // for example "Tue Mar 5, 2024".
        dateCaption.value = dateTime.toString("E MMM d, y")
        asyncLoadSchedule()
    }

    private fun asyncLoadSchedule() {
        showLoading()
        showContent.value = false
        showEmpty.value = false

        // Disposing the older request stops a slow response for the date before from overwriting
        // the result for the newly chosen date.
        request?.dispose()
        request = scheduleLoader(selectedDate)
            .doOnTerminate(this::hideLoading)
            .subscribe(this::onRequestSuccess, this::onRequestFailure)
    }

    private fun showLoading() {
        showProgress.value = true
    }

    private fun hideLoading() {
        showProgress.value = false
    }

    private fun onRequestSuccess(result: Schedule?) {
        // A null result is treated like a failure and shows the generic error.
        result?.let {
            schedule = it
            updateViews.value = it
        } ?: showGenericError()
    }

    private fun onRequestFailure(throwable: Throwable) {
        showGenericError()
    }

    private fun showGenericError() {
        showErrorMsg.value = Unit
    }

    fun onUserClickDateCaption() {
        showDatePicker.value = selectedDate
    }

    fun onUserClickLeftArrow() {
        // Steps one day from the selected date, not from today; for example, two clicks on the
        // left arrow move the selection back two days.
        vm.loadSchedule(selectedDate.minusDays(1))
    }

    fun onUserClickRightArrow() {
        vm.loadSchedule(selectedDate.plusDays(1))
    }

    /**
     * Checks the date of the last loaded schedule, not selectedDate. It returns false before the
     * first success, and it keeps the old answer while a new day is loading.
     */
    fun isToday(): Boolean = schedule?.let {
        TimeUtils.isToday(it.date)
    } ?: false

    fun getStationLayouts(station: Station): List<StationLayout> {
        val stationLayouts = App.ctx()!!.model().getLiveStationLayouts(station)
        // assumption is that grid schedules will follow main content stations
        return stationLayouts.takeWhile { !it.isGridSchedule() }
    }

}
