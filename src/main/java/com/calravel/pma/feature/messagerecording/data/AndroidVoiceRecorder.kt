/*
 * Drives voice capture and playback against one file: a recorder writes into record, a player
 * reads it, and their on/off updates are merged into a single state stream held by stateUpdates.
 * tuneRecorder runs a config probe off the main thread, hands any working config to the recorder,
 * then deletes the probe output and returns to IDLE. Toggling recording always stops playback
 * first, and replay is refused while recording or when no file exists.
 */
package com.calravel.pma.feature.messagerecording.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.calravel.pma.feature.messagerecording.data.util.Toggleable
import com.calravel.pma.feature.messagerecording.data.util.getUriForFile
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class AndroidVoiceRecorder(
    context: Context,
    override val recordMaxDuration: Long?,
    override val record: File,
    override val callback: VoiceRecorder.Callback
) : VoiceRecorder {
    companion object {
        const val TAG = "AndroidVoiceRecorder"
        /**
         * Turns the recorder off once it has stayed on for delay milliseconds; each turn-on
         * restarts the countdown and each turn-off drops it.
         */
        fun setupAutoStop(recorder: Recorder, delay: Long) {
            Toggleable.setupOffTimer(recorder, delay)
        }
    }

    /**
     * createDefault seeds the subject with IDLE at construction, so value is expected to be
     * non-null from then on.
     */
    override val state: VoiceRecorder.State
        get() = stateUpdates.value ?: throw IllegalStateException("Should be initialized with IDLE state")

    override val stateUpdates: BehaviorSubject<VoiceRecorder.State> = BehaviorSubject.createDefault(VoiceRecorder.State.IDLE)

    override val isRecording: Boolean
        get() = recorder.isOn

    override val isPlaying: Boolean
        get() = player.isOn

    /**
     * Null until the file exists on disk, for example before the first recording or after reset
     * deletes it.
     */
    override val recordUri: Uri?
        get() = if (record.exists()) uri else null

    /**
     * Kotlin runs property initializers and init blocks in source order, so these three are set
     * before init wires the timer and the merged stream.
     */
    private val uri: Uri = getUriForFile(context, record)
    private val recorder: Recorder = Recorder(record, callback)
    private val player: Player = Player(record = record, callback = callback)

    init {
        // A null recordMaxDuration means recording never stops on its own.
        recordMaxDuration?.let { duration -> setupAutoStop(recorder, duration) }

        // Every update from either worker recomputes the state from both, and distinctUntilChanged
        // drops repeats, such as the player reporting off while the state is already IDLE.
        Observable.merge(recorder.updates(), player.updates())
            .map { combineState(it) }
            .distinctUntilChanged()
            .subscribe { stateUpdates.onNext(it) }
    }

    /**
     * INITIALIZING is pushed on subscribe and the config reaches the recorder only on success.
     * After success, error or dispose, the probe file is deleted and the state goes back to IDLE.
     * Errors are swallowed, so callers see a normal completion.
     */
    override fun tuneRecorder(): Completable {
        return RecorderConfigChecker(record)
            .run()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { stateUpdates.onNext(VoiceRecorder.State.INITIALIZING) }
            .doOnSuccess(recorder::setConfig)
            .doFinally(::deleteRecord)
            .doFinally { stateUpdates.onNext(VoiceRecorder.State.IDLE) }
            .onErrorComplete()
            .ignoreElement()
    }

    /**
     * Stops both workers before deleting the file, which then makes recordUri null.
     */
    override fun reset() {
        recorder.turnOff()
        player.turnOff()
        deleteRecord()
    }

    /**
     * Stopping the player first keeps playback and recording from running at the same time.
     */
    override fun toggleRecording() {
        player.turnOff()
        recorder.toggle()
    }

    override fun toggleReplay() {
        // There is nothing to replay without a file, and replay is not allowed while recording.
        if (!record.exists() || recorder.isOn) {
            return
        }
        player.toggle()
    }

    // The state is derived from both workers; the emitted flag itself is not used.
    private fun combineState(workerState: Boolean): VoiceRecorder.State {
        // The recorder is checked first, so it wins. Recorder on gives RECORDING whatever the
        // player reports, while recorder off and player on gives REPLAYING.
        return when {
            recorder.isOn -> VoiceRecorder.State.RECORDING
            player.isOn -> VoiceRecorder.State.REPLAYING
            else -> VoiceRecorder.State.IDLE
        }
    }

    /**
     * A failed delete, for example when no file exists yet, is only logged.
     */
    private fun deleteRecord() {
        if (!record.delete()) Log.w(TAG, "Record was not deleted")
    }
}
