/*
 * Keeps a station group up to date for a screen that registers this view model as a lifecycle
 * observer. Each resume starts an Rx interval timer that asks StationService to refresh and then
 * reloads the station group. A manual refresh does the same reload after emitting on a shared
 * notifier. Results and a progress flag are posted to LiveData from io threads. Each subscription
 * is held in an AtomicReference, so a new one disposes the previous one, and both are disposed in
 * onCleared.
 */
package com.calravel.pma.feature.main.presenter

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.annimon.stream.Exceptional
import com.calravel.App
import com.calravel.model.entity.StationGroup
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveManualRefreshNotifier

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import kotlinx.coroutines.launch

class LiveFragmentViewModel @Inject constructor(
    private val stationService: StationService,
    private val liveManualRefreshNotifier: LiveManualRefreshNotifier,
) : ViewModel(), DefaultLifecycleObserver {

    val stationGroupUpdates = MutableLiveData<StationGroup>()
    val progress = MutableLiveData<Boolean>()

    /**
     * Reads the application model directly rather than the LiveData, and throws if App.ctx()
     * returns null.
     */
    fun getStationGroup(): StationGroup = App.ctx()!!.model().stationGroup

    private val timerRefreshStations: AtomicReference<Disposable> = AtomicReference()
    private val requestStations = AtomicReference<Disposable>()

    override fun onResume(owner: LifecycleOwner) {
        scheduleRefreshStations()
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    /**
     * Force refresh stations list
     */
    fun refreshScreen() {
        viewModelScope.launch {
            liveManualRefreshNotifier.refresh.emit(Unit)
        }
        requestStations()
    }

    fun refreshScreenOld() {
        requestStations()
    }

    override fun onCleared() {
        DisposableHelper.dispose(timerRefreshStations)
        DisposableHelper.dispose(requestStations)
    }

    private fun scheduleRefreshStations() {
        // The first tick comes after timeToExpiration milliseconds and later ticks come every
        // EXPIRATION_TIMEOUT. Because onPause does nothing, the timer keeps running until the next
        // resume replaces it or the view model is cleared.
        val disposable = Observable
            .interval(stationService.timeToExpiration, StationService.EXPIRATION_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Exceptional.of catches any exception from refreshStations. A successful refresh
                // triggers a reload, and a failure is logged, so one failed refresh does not end
                // the interval.
                Exceptional
                    .of(stationService::refreshStations)
                    .ifPresent { requestStations() }
                    .ifException { handleError(it) }
            }, { handleError(it) })

        DisposableHelper.set(timerRefreshStations, disposable)
    }

    private fun requestStations() {
        val disposable = stationService.stationGroup
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { progress.postValue(true) }
            .doOnTerminate { progress.postValue(false) }
            .subscribe({ stationGroupUpdates.postValue(it) }, { handleError(it) })

        // Disposes any request still in flight, so only the latest request posts its result.
        DisposableHelper.set(requestStations, disposable)
    }

    private fun handleError(e: Throwable) {
        // Errors are only logged; no error state reaches the screen.
        Log.i(TAG, "Error during daily stations update", e)
    }

    companion object {
        private const val TAG = "LiveFragmentViewModel"

        /**
         * True when at least one of the station's layouts is a grid schedule; a station with no
         * layouts gives false.
         */
        fun Station.containsGridSchedule(): Boolean {
            return stationLayouts.any(StationLayout::isGridSchedule)
        }
    }
}
