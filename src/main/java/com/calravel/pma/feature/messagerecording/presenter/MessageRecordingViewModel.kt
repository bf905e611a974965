/*
 * Lets the user capture a message as audio with a voice recorder, or as video by recording or
 * picking one, and then hands it to an email screen. A private record mode (audio, video or
 * browse) decides what every click handler does. Its LiveData fields carry toggle and enable
 * states and one-shot navigation requests for the view to observe. In audio mode, recorder state
 * updates arrive on the main thread and drive updateView. In video and browse modes, button state
 * depends only on whether onUserCapturedVideo has delivered a URI. Sending first uploads the
 * record when a storage bucket name is configured, or else attaches it directly.
 */
package com.calravel.pma.feature.messagerecording.presenter

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.feature.messagerecording.data.AndroidVoiceRecorder
import com.calravel.pma.feature.messagerecording.data.AudioRecordingHelper
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder
import com.calravel.pma.feature.messagerecording.interactor.EnsurePlayerPauseWhenRecordingUseCase
import com.calravel.pma.feature.messagerecording.logic.UploadRecordUseCase
import com.calravel.pma.feature.messagerecording.view.adjustRecordFileName
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch

class MessageRecordingViewModel @Inject constructor(
    @ApplicationContext app: Context,
    private val uploadRecordUseCase: UploadRecordUseCase,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    enum class RecordMode {
        AUDIO, VIDEO, BROWSE
    }

    /**
     * Attachment is null when the record was uploaded, since the body then carries the returned
     * URI instead.
     */
    class EmailNavRequest(
        val receiver: String,
        val subject: String,
        val text: CharSequence,
        val attachment: Uri?
    )

    var question: CharSequence? = null
    private var receiver: String? = null

    fun setReceiver(receiver: String?) {
        this.receiver = receiver
    }

    /**
     * The mode name from resources is matched case-insensitively, so "Video" gives VIDEO; any
     * unrecognised name falls back to AUDIO.
     */
    private var recordMode = toRecordModeOrNull(app.resources.getString(R.string.message_recording_default_recording_method)) ?: RecordMode.AUDIO

    val messages = MutableLiveData<String>() // value is message
    val recordToggle = MutableLiveData(false) // true - recording, false - normal state
    val buttonsEnabled = MutableLiveData(false) // false - all dim, true - normal state aka active
    val replayToggle = MutableLiveData(false) // true - replaying, false - normal state
    val navigateEmail = MutableLiveData<EmailNavRequest>() // holds the email nav args once a message is ready to send

    val navigateVideoRecorder = MutableLiveData<Unit>()
    val navigateVideoPlayer = MutableLiveData<Uri>()
    val navigateVideoPicker = MutableLiveData<Unit>()

    /**
     * Exactly one of these three flags is true; each mode switch handler sets all three together
     * with recordMode.
     */
    val audioModeSwitchEnabled = MutableLiveData(recordMode == RecordMode.AUDIO)
    val videoModeSwitchEnabled = MutableLiveData(recordMode == RecordMode.VIDEO)
    val browseModeSwitchEnabled = MutableLiveData(recordMode == RecordMode.BROWSE)

    val showUploadProgress = MutableLiveData(false) // true while the record is being uploaded

    /**
     * Holds the latest check subscription so that calling check again replaces it rather than
     * piling up subscriptions.
     */
    private var dspInit: Disposable? = null
    private val disposables = CompositeDisposable()

    private val voiceRecorder: VoiceRecorder
    private val ensurePlayerPauseWhenRecordingUseCase: EnsurePlayerPauseWhenRecordingUseCase
    private val cloudStorageBucket: String
    private val isUploadEnabled: Boolean

    /**
     * voiceRecorder must be assigned before the state subscription and the pause use case below,
     * since both take it.
     */
    init {
        val maxDurationSec = Res.intg(R.integer.message_recording_duration_limit_sec)
        val maxDurationMs = TimeUnit.SECONDS.toMillis(maxDurationSec.toLong())
        voiceRecorder = run {
            // A limit of zero or less means unlimited, passed to the recorder as null.
            val maxDurationMsOrNull = if (maxDurationMs > 0) maxDurationMs else null
            // The file stem comes from the fragment's question argument, or "audio_record" when
            // absent, and is combined with the creation time, so each view model instance records
            // into its own timestamped file.
            val questionOrStem: String =
                savedStateHandle.get<String>(
                    MessageRecordingFragment.Arguments::class.qualifiedName + ".question"
                ) ?: "audio_record"
            val fileName = questionOrStem.adjustRecordFileName(
                LocalDateTime.now()
            )
            val recordFile = AudioRecordingHelper.file(
                app,
                fileName + "." + AudioRecordingHelper.extensionPartFor(2)
            )
            AndroidVoiceRecorder(
                app,
                maxDurationMsOrNull,
                recordFile,
                object : VoiceRecorder.Callback {
                    override fun onPlaybackError() {
                        App.toast(Res.str(R.string.message_recording_replay_error))
                    }

                    override fun onCaptureError() {
                        App.toast(Res.str(R.string.message_recording_capture_error))
                    }
                })
        }

        // Kept in disposables so onCleared stops state delivery; updates are moved to the main
        // thread because updateView writes LiveData with value.
        disposables.add(
            voiceRecorder.stateUpdates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state: VoiceRecorder.State -> updateView(state) }
        )

        // The lambda pauses the app's audio service only if it is currently playing.
        ensurePlayerPauseWhenRecordingUseCase = EnsurePlayerPauseWhenRecordingUseCase(
            voiceRecorder,
            {
                if (App.audioService.isPlaying) App.audioService.pause()
            }
        )

        cloudStorageBucket = Res.str(R.string.message_recording_google_cloud_storage_bucket_name)
        // A blank bucket name turns uploading off and makes onUserClickSendButton attach the file
        // instead.
        isUploadEnabled = cloudStorageBucket.isNotBlank()

    }

    fun onUserClickAudioModeSwitch() {
        audioModeSwitchEnabled.value = true
        videoModeSwitchEnabled.value = false
        browseModeSwitchEnabled.value = false
        recordMode = RecordMode.AUDIO

        setMsg("Switch to AUDIO")
        // Re-applies the recorder's current state at once instead of waiting for its next
        // emission.
        updateView(voiceRecorder.state)
    }

    fun onUserClickVideoModeSwitch() {
        audioModeSwitchEnabled.value = false
        videoModeSwitchEnabled.value = true
        browseModeSwitchEnabled.value = false
        recordMode = RecordMode.VIDEO

        setMsg("Switch to VIDEO")
        updateButtonsForVideoMode()
    }

    fun onUserClickBrowseModeSwitch() {
        audioModeSwitchEnabled.value = false
        videoModeSwitchEnabled.value = false
        browseModeSwitchEnabled.value = true
        recordMode = RecordMode.BROWSE

        setMsg("Switch to Browse")
        updateButtonsForVideoMode()
        // Browse mode opens the picker right away, without waiting for a record click.
        navigateVideoPicker.value = Unit
    }

    fun onUserClickRecordToggle() {
        when (recordMode) {
            RecordMode.AUDIO -> {
                voiceRecorder.toggleRecording()
                // Invoked after the toggle so the use case sees the recorder's updated state.
                ensurePlayerPauseWhenRecordingUseCase()
            }

            RecordMode.VIDEO -> {
                navigateVideoRecorder.value = Unit
                updateButtonsForVideoMode()
            }

            RecordMode.BROWSE -> {
                navigateVideoPicker.value = Unit
                updateButtonsForVideoMode()
            }
        }
    }

    fun onUserClickReplayToggle() {
        when (recordMode) {
            RecordMode.AUDIO -> voiceRecorder.toggleReplay()
            // With no video captured yet, this returns without navigating.
            RecordMode.VIDEO, RecordMode.BROWSE -> navigateVideoPlayer.value = videoUri ?: return
        }
    }

    fun onUserClickSendButton() {
        val recordUri: Uri? =
            when (recordMode) {
                RecordMode.AUDIO -> voiceRecorder.recordUri
                RecordMode.VIDEO, RecordMode.BROWSE -> videoUri
            }
        // Nothing has been recorded or picked yet, so the click is ignored.
        if (recordUri == null) {
            return
        }
        val receiver = this.receiver ?: Res.str(R.string.message_recording_publish_email)
        // Null or blank parts are dropped before joining, e.g. a subject "Message" and question
        // "Why?" give "Message - Why?"; past 100 characters the text is cut and an ellipsis
        // appended, giving at most 101.
        val subject = listOf(Res.str(R.string.message_recording_publish_subject), question)
            .filterNot { it.isNullOrBlank() }
            .joinToString(" - ")
            .truncate(100)
        val body = question ?: ""

        if (isUploadEnabled) {
            // Launched in viewModelScope so the upload is cancelled when the view model is
            // cleared; the progress flag brackets the suspending upload call.
            viewModelScope.launch {
                showUploadProgress.value = true
                val gcsUri = uploadRecordUseCase(recordUri)
                showUploadProgress.value = false
                val request = EmailNavRequest(
                    receiver,
                    subject,
                    "$body\n\n$gcsUri",
                    null // the record is already uploaded, the email only carries its URI
                )
                navigateEmail.value = request
            }
        } else {
            val request = EmailNavRequest(
                receiver,
                subject,
                body,
                recordUri
            )
            navigateEmail.value = request
        }
    }

    /**
     * Cuts to length characters and appends cont, e.g. "abcdef".truncate(3) gives "abc…"; strings
     * at or under the limit are returned unchanged.
     */
    private fun String.truncate(length: Int, cont: String = "\u2026"): String =
        if (this.length > length) this.substring(0, length) + cont else this

    /**
     * Set only by onUserCapturedVideo and shared by the replay, send and button logic of both
     * video and browse modes.
     */
    private var videoUri: Uri? = null

    fun onUserCapturedVideo(videoUri: Uri) {
        this.videoUri = videoUri
        updateButtonsForVideoMode()
    }

    fun check() {
        val check = voiceRecorder.tuneRecorder()
        // The previous check subscription is removed from the composite and replaced by the new
        // one.
        dspInit = setInComposite(
            disposables,
            dspInit,
            check
                .subscribe({ setMsg("Found.") }) { onError(it) }
        )
    }

    /**
     * Subscriptions are disposed first so no state update reaches the LiveData while the recorder
     * is reset.
     */
    override fun onCleared() {
        disposables.dispose()
        voiceRecorder.reset()
    }


    private fun onError(e: Throwable) {
        Log.e(TAG, "VoiceRecorder Service error", e)
        setMsg("Error:" + e.message)
    }

    private fun updateView(it: VoiceRecorder.State) {
        when (recordMode) {
            RecordMode.AUDIO -> {
                recordToggle.value = it == VoiceRecorder.State.RECORDING
                replayToggle.value = it == VoiceRecorder.State.REPLAYING
                // Replay and send stay dim until the record file exists on disk, and also while
                // recording is in progress.
                buttonsEnabled.value = voiceRecorder.record.exists() && it != VoiceRecorder.State.RECORDING
            }

            RecordMode.VIDEO, RecordMode.BROWSE -> {
                updateButtonsForVideoMode()
            }
        }
    }

    /**
     * In video and browse modes the record toggle never shows the recording state, and the buttons
     * light up once a video URI is held.
     */
    private fun updateButtonsForVideoMode() {
        recordToggle.value = false
        buttonsEnabled.value = videoUri != null
    }

    private fun setMsg(s: String) {
    }

    companion object {
        private const val TAG = "MessageRecordingVM"

        /**
         * CompositeDisposable.remove also disposes the old subscription; the new one is returned
         * so the caller can store it for the next replacement.
         */
        fun setInComposite(cd: CompositeDisposable, oldDisposable: Disposable?, newDisposable: Disposable): Disposable {
            if (oldDisposable != null) {
                cd.remove(oldDisposable)
            }
            cd.add(newDisposable)
            return newDisposable
        }

        private fun toRecordModeOrNull(enumName: String): RecordMode? {
            return when (enumName.lowercase()) {
                "browse" -> RecordMode.BROWSE
                "audio" -> RecordMode.AUDIO
                "video" -> RecordMode.VIDEO
                else -> null
            }
        }
    }
}
