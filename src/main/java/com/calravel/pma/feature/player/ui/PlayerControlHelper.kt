package com.calravel.pma.feature.player.ui

import androidx.lifecycle.MutableLiveData
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import kotlin.jvm.JvmStatic

// TODO move in domain layer
internal object PlayerControlHelper {
    /* temporary station reference, so we know WHICH station to play when playStationForQueue is called */
    private var tempStationForQueue: Station? = null

    /**
     * this determines when OnDemand Controller should be allowed make itself visible or not. */
    var mForceOnDemandVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    var forceHidePrompt: MutableLiveData<Unit> = MutableLiveData(null)

    @JvmStatic
    fun forceOnDemandVisibility(value: Boolean) {
        mForceOnDemandVisibility.setValue(value)
    }

    @JvmStatic
    fun hidePrompt() {
        forceHidePrompt.setValue(Unit)
    }

    @JvmStatic
    fun updatePlayerState(station: Station) {
        val audio = App.audioService
        /* when switching should the service start playing the new station */
        if (isAutoplayOnSwitch || audio.station == null || !audio.isStarted || station === audio.currentlyPlayingStation && !audio.isOnDemandMode) {
            audio.setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station)
            tempStationForQueue = null
        } else {
            /* first check if station is "playable" */
            if (StationService.isStationPlayable(station)) tempStationForQueue = station
            else tempStationForQueue = null
        }
    }

    val isAutoplayOnSwitch: Boolean
        get() = Ctx.resBool(R.bool.startLiveAudioWhenSwitchingAutomatically)

    @JvmStatic
    fun playStationForQueue() {
        if (tempStationForQueue != null && isAutoplayOnSwitch) {
            /* we can confirm the temp station's "playability" since we set its value AFTER checking for playability */
        }
        val audio = App.audioService
        // Runs whether or not a station was remembered, so tempStationForQueue may be null here.
        audio.setLiveDataAndSwitch(tempStationForQueue)
    }

    val isTempStationForQueueSet: Boolean
        get() = tempStationForQueue != null

    @JvmStatic
    fun autoplayIfNeeded() {
        /* decide whether the station should be automatically played or not */
        val audio = App.audioService
        val settings = App.settings
        val s = audio.station
        if (s != null) {
            val isStarted = audio.isStarted
            val shouldAutoStart = Ctx.resBool(R.bool.startLiveAudioAutomatically)
            val wasAutostarted: Boolean = audio.wasStationAudioStarted(s.id)
            val tutorial = Ctx.resBool(R.bool.showTutorial)
            // The tutorial counts as pending only on first start with the tutorial enabled; while
            // pending, autoplay is held back.
            val complete = settings.isFirstStart && tutorial
            val done = !complete
            // wasStationAudioStarted is marked before playing, so each station is autostarted at
            // most once.
            if (!isStarted && (shouldAutoStart && !wasAutostarted && done)) {
                audio.setStationAudioStarted(s.id)
                audio.playLive()
            }
        }
    }

    object Enqueuer {
        var enqueuedSegmentUpdates: MutableLiveData<Segment> = MutableLiveData()

        @JvmStatic
        var enqueuedSegment: Segment?
            get() = enqueuedSegmentUpdates.getValue()
            set(value) {
                // setValue must be called on the main thread, since LiveData requires it.
                enqueuedSegmentUpdates.setValue(value)
            }
    }
}
