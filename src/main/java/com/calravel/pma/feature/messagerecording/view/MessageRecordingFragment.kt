/*
 * Runs the message recording screen. It forwards every click to the view model and turns the view
 * model's LiveData into UI state and into external activities: camera, media picker, media viewer
 * and email chooser. A captured or picked item comes back through onActivityResult, which resolves
 * its URI. compressVideo then sends video content through processVideo and the compression
 * listener, and hands any other content straight to the view model. The camera output URI survives
 * recreation through the saved instance state, and temporary files are deleted in onDestroy.
 */
package com.calravel.pma.feature.messagerecording.view

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Permissions
import com.calravel.commons.extension.android.os.delegate
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.MessageRecordingFragmentBinding
import com.calravel.pma.common.android.data.Intents
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.feature.messagerecording.data.util.getUriForFile
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.time.LocalDateTime

@AndroidEntryPoint
class MessageRecordingFragment : Hilt_MessageRecordingFragment(
    R.layout.message_recording_fragment
) {
    /**
     * View model scoped to this fragment; it holds the recording state that the observers in
     * onViewCreated render.
     */
    private val vm: MessageRecordingViewModel by viewModels()
    private val vb: MessageRecordingFragmentBinding by viewBinding(
        MessageRecordingFragmentBinding::bind
    )
    /**
     * Null when the fragment has no argument bundle, so every read below uses a safe call with a
     * fallback.
     */
    private val args: Arguments? by lazy { arguments?.let(::Arguments) }
    /**
     * Content URI of the latest compressed file; only the listener's onSuccess assigns it.
     */
    private var processedVideo: Uri? = null

    /**
     * File the camera app is asked to write into; each new capture request deletes the previous
     * one, and onDestroy deletes it.
     */
    private var fileVideoCaptured: File? = null
    /**
     * Base name of the last capture request, reused as the prefix of the compressed output name;
     * compressVideo falls back to "vid" when no capture was requested, e.g. for picked media.
     */
    private var fileVideoCapturedName: String? = null
    /**
     * Compressed output file; the previous one is deleted before this reference is replaced.
     */
    private var fileVideoProcessed: File? = null
    /**
     * URI passed to the camera as EXTRA_OUTPUT. It is saved and restored with the instance state
     * so onActivityResult can still fall back to it after the fragment is recreated while the
     * camera is open.
     */
    private var videoUriForAddingCaptureVideo: Uri? = null
    /**
     * onActivityResult's when matches on these two codes, so they must stay distinct.
     */
    val REQUEST_VIDEO_CAPTURE = 1
    var REQUEST_SELECT_VIDEO = 0
        private set

    /**
     * Indeterminate dialog driven by vm.showUploadProgress; the null formats hide the number and
     * percent counters.
     */
    private val uploadProgressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            isIndeterminate = true
            setProgressNumberFormat(null)
            setProgressPercentFormat(null)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        }
    }

    /**
     * Compression callbacks. Each one posts its UI work through runOnUiThread, so dialogs and the
     * view model are touched on the main looper whatever thread calls it.
     */
    private val listener = object : CompressionListener {

        override fun onProgress(index: Int, percent: Float) {
            // Values above 100 are dropped because progressDialog's max is 100; toInt truncates,
            // so 57.8 shows as 57.
            if (percent <= 100f) {
                runOnUiThread {
                    progressDialog.progress = percent.toInt()
                }
            }
        }

        override fun onStart(index: Int) {
            runOnUiThread {
                progressDialog.show()
            }
        }

        override fun onSuccess(index: Int, size: Long, path: String?) {
            runOnUiThread {
                progressDialog.hide()
                // The old compressed file is deleted before the new one is held, so at most one
                // compressed file is kept.
                val target = path?.let(::File)
                fileVideoProcessed?.delete()
                fileVideoProcessed = target
                processedVideo = target?.let { getUriForFile(requireContext(), it) }
                vm.onUserCapturedVideo(processedVideo!!)
            }
        }

        override fun onFailure(index: Int, failureMessage: String) {
            // Failure and cancellation both hide the progress dialog and show a toast; the view
            // model is not told.
            Log.wtf("failureMessage", failureMessage)
            runOnUiThread {
                progressDialog.hide()
                App.toast(failureMessage)
            }
        }

        override fun onCancelled(index: Int) {
            Log.wtf("TAG", "compression has been cancelled")
            runOnUiThread {
                progressDialog.hide()
                App.toast("compression has been cancelled")
            }
        }
    }

    /**
     * Keeps the pending camera URI across process or fragment recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAPTURE_URI, videoUriForAddingCaptureVideo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restores only when a value was saved, so an existing field value is kept otherwise.
        savedInstanceState?.getParcelable<Uri>(KEY_CAPTURE_URI)?.let {
            videoUriForAddingCaptureVideo = it
        }
        vb.apply {
            root.setBackgroundResource(R.color.message_recording_screen_bg)
            replay.icon.setImageResource(R.drawable.message_recording_replay_btn)
            replay.text.text = getString(R.string.message_recording_replay)
            send.icon.setImageResource(R.drawable.message_recording_send)
            send.text.text = getString(R.string.message_recording_publish)
            // The description string is parsed as HTML, and LinkMovementMethod makes its links
            // clickable.
            disclaimer.setTextAsHtml(getString(R.string.message_recording_screen_description))
            disclaimer.movementMethod = LinkMovementMethod.getInstance()
        }
        // Observers use viewLifecycleOwner, so they stop with the view and are registered again on
        // each onViewCreated.
        vm.messages.observe(viewLifecycleOwner) { updateMessage(it) }
        vm.recordToggle.observe(viewLifecycleOwner) { updateRecordToggle(it) }
        vm.buttonsEnabled.observe(viewLifecycleOwner) { updateButtons(it) }
        vm.replayToggle.observe(viewLifecycleOwner) { updateReplayToggle(it) }
        vm.navigateEmail.observe(viewLifecycleOwner) { navigate(it) }
        vm.navigateVideoRecorder.observe(viewLifecycleOwner) { dispatchTakeVideoIntent() }
        // Opens the URI in an external viewer with its resolved MIME type; the grant flags let the
        // chosen app read the content URI.
        vm.navigateVideoPlayer.observe(viewLifecycleOwner) {
            val newIntent = Intent(Intent.ACTION_VIEW)
            val mimeType = requireContext().contentResolver.getType(it)
            newIntent.setDataAndType(it, mimeType)
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivity(Intent.createChooser(newIntent, "Preview media"))
        }
        vm.navigateVideoPicker.observe(viewLifecycleOwner) { pickVideo() }
        vm.audioModeSwitchEnabled.observe(viewLifecycleOwner) { vb.audioRecordModeSwitch.isActivated = it }
        vm.videoModeSwitchEnabled.observe(viewLifecycleOwner) { vb.videoRecordModeSwitch.isActivated = it }
        vm.browseModeSwitchEnabled.observe(viewLifecycleOwner) { vb.openVideoFromGallery.isActivated = it }
        vm.showUploadProgress.observe(viewLifecycleOwner) {
            if (it) {
                uploadProgressDialog.show()
            } else {
                uploadProgressDialog.dismiss()
            }
        }

        // Clicks only notify the view model; visible changes come back through the observers
        // above.
        vb.recIv.setOnClickListener { vm.onUserClickRecordToggle() }
        vb.replay.root.setOnClickListener { vm.onUserClickReplayToggle() }
        vb.send.root.setOnClickListener { vm.onUserClickSendButton() }
        vb.audioRecordModeSwitch.setOnClickListener { vm.onUserClickAudioModeSwitch() }
        vb.videoRecordModeSwitch.setOnClickListener { vm.onUserClickVideoModeSwitch() }
        vb.openVideoFromGallery.setOnClickListener { vm.onUserClickBrowseModeSwitch() }
        val title = args?.title
        // Without a question argument the default string resource is used, both for the view model
        // and on screen.
        val question = args?.question ?: getString(R.string.message_recording_screen_text)
        val receiver = args?.receiverEmail
        vm.question = question
        vb.question.text = question
        vm.setReceiver(receiver)
        // A null or empty title falls back to the menu title resource.
        if (title.isNullOrEmpty()) {
            actionBar?.setTitle(R.string.message_recording_menu_title)
        } else {
            actionBar?.title = title
        }
        // Runs on every view creation; vm.check() runs only after the permissions are granted.
        requestAudioRecordPermission()
    }

    private fun requestAudioRecordPermission() {
        // The grant callback goes to onPermissionGranted and any error to onPermissionError.
        Permissions.askFor(*permissions())
            .setIgnoreSelfDenied(true)
            .on(requireActivity())
            .subscribe(
                this::onPermissionGranted,
                this::onPermissionError
            )
    }

    /**
     * Builds the runtime permission list. RECORD_AUDIO is added only when the device reports a
     * microphone, otherwise a toast is shown. READ_EXTERNAL_STORAGE is added only below API 33.
     * Example: an API 34 device without a microphone yields an empty array.
     */
    private fun permissions(): Array<out String> {
        val permissions = mutableListOf<String>()
        val hasMicrophone = requireContext().packageManager
            .hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
        if (!hasMicrophone) {
            onMicrophoneDoesNotExist()
        } else {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return permissions.toTypedArray()
    }

    /**
     * Handler bound to the main looper, created with the fragment instance.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * post always queues the block, so even a main-thread caller has it run later rather than
     * inline.
     */
    internal fun runOnUiThread(block: () -> Unit) = handler.post { block() }

    private fun pickVideo() {
        val intent = Intent()
            .setType("*/*")
            .setAction(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf("video/*", "image/*", "audio/*")
            )
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        startActivityForResult(Intent.createChooser(intent, "Select media"), REQUEST_SELECT_VIDEO)
    }

    /**
     * Only RESULT_OK is handled, and cancelled results are ignored. For a capture, the returned
     * data URI is preferred; return@also only leaves the lambda, and a null result falls back to
     * the saved capture URI. For a selection, a URI is required, and the message tells a missing
     * intent apart from a missing URI. Any throwable, including one from compressVideo, is caught
     * and passed to updateMessage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                val videoUri = when (requestCode) {
                    REQUEST_VIDEO_CAPTURE ->
                        data?.data.also {
                            if (it == null) {
                                if (data != null) {
                                    Log.w(TAG, "Captured video URI is null")
                                }
                                return@also
                            } else if (it != videoUriForAddingCaptureVideo) {
                                Log.w(TAG, "Requested URI and result URI differs")
                            }
                        } ?: videoUriForAddingCaptureVideo
                            ?: throw IllegalStateException("no videoUriForAddingCaptureVideo")
                    REQUEST_SELECT_VIDEO ->
                        data?.data ?: throw if (data == null) {
                            IllegalStateException("no result intent")
                        } else {
                            IllegalStateException("no video URI")
                        }
                    else ->
                        throw IllegalStateException("Unknown activity request")
                }
                compressVideo(videoUri)
            } catch (t: Throwable) {
                Log.e(TAG, "onActivityResult: error happens", t)
                updateMessage(t.message ?: t.stackTraceToString())
            }
        }
    }

    /**
     * The MIME type is compared in lowercase. "video/mp4" is compressed, while "image/jpeg", audio
     * types, or a null type go to the view model as they are.
     */
    private fun compressVideo(videoUri: Uri) {
        val mimeType = requireContext().contentResolver.getType(videoUri)?.lowercase()
        if (mimeType?.startsWith("video") == true) {
            processVideo(
                applicationContext = requireContext().applicationContext,
                uri = videoUri,
                outputName = "${fileVideoCapturedName ?: "vid"}_compressed",
                listener = listener
            )
        } else {
            vm.onUserCapturedVideo(videoUri)
        }
    }

    /**
     * Temporary capture and compressed files are removed when the fragment is destroyed outside a
     * configuration change; they are kept across view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) {
            fileVideoCaptured?.delete()
            fileVideoProcessed?.delete()
        }
    }

    private fun dispatchTakeVideoIntent() {
        // The question, or "VID" when no question was given, is the base of the file name; the
        // result is stored for the compressed output name.
        val name = args?.question ?: "VID"
        val newName = name.adjustRecordFileName(LocalDateTime.now())
        fileVideoCapturedName = newName
        try {
            Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { takeVideoIntent ->
                val videoFile = File(
                    requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                    newName + ".mp4"
                )
                val videoUri = getUriForFile(requireContext(), videoFile)
                videoUriForAddingCaptureVideo = videoUri
                // The previous capture file is deleted before the new one is tracked.
                fileVideoCaptured?.delete()
                fileVideoCaptured = videoFile
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
                // Per MediaStore, quality 0 requests low quality.
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
                // Size cap of 10 MiB, which is 10,485,760 bytes.
                takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024L * 10L)
                val recordDurationLimit =
                    resources.getInteger(R.integer.message_recording_duration_limit_sec)
                // A resource value of zero or less adds no duration extra, so the camera's own
                // limit applies.
                if (recordDurationLimit > 0) {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordDurationLimit)
                }
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The record button's activated state and the top view's animation both follow the toggle.
     */
    private fun updateRecordToggle(it: Boolean) {
        vb.recIv.isActivated = it
        vb.top.setAnimate(it)
    }

    private fun updateButtons(it: Boolean) {
        if (it) {
            enableButtons()
        } else {
            disableButtons()
        }
    }

    /**
     * The label switches between the stop and replay strings as replay starts and stops.
     */
    private fun updateReplayToggle(it: Boolean) {
        vb.replay.icon.isActivated = it
        if (it) {
            vb.replay.text.text = getString(R.string.message_recording_replay_stop)
        } else {
            vb.replay.text.text = getString(R.string.message_recording_replay)
        }
    }

    private fun onMicrophoneDoesNotExist() {
        Log.i(TAG, "Microphone does not exist")
        App.toast(getString(R.string.message_recording_no_microphone_error))
    }

    private fun onPermissionError(throwable: Throwable) {
        Log.i(TAG, "Voice Recording error", throwable)
        App.toast(getString(R.string.message_recording_permission_error))
    }

    private fun onPermissionGranted() {
        vm.check()
    }

    /**
     * Opens an email chooser with the request's single recipient, subject, body and attachment.
     */
    private fun navigate(it: MessageRecordingViewModel.EmailNavRequest) {
        startActivity(
            Intents.emailChooser(
                context = requireContext(),
                title = getString(R.string.email_send),
                to = arrayOf(it.receiver),
                subject = it.subject,
                body = it.text,
                attachment = it.attachment
            )
        )
    }

    /**
     * Disabled look: icons are tinted with the background color at alpha 155/255, about 61%, using
     * SRC_ATOP. The text color is the background color with saturation scaled by 0.2 and value
     * moved 0.2 toward the middle. Example: S=0.5, V=0.9 becomes S=0.1, V=0.7, while V=0.1 becomes
     * 0.3.
     */
    private fun disableButtons() {
        val defaultColor = requireContext().getColorCompat(R.color.message_recording_screen_bg)
        val alpha = 155
        val alphaColor = Color.argb(
            alpha,
            Color.red(defaultColor),
            Color.green(defaultColor),
            Color.blue(defaultColor)
        )
        vb.send.icon.setColorFilter(alphaColor, PorterDuff.Mode.SRC_ATOP)
        vb.replay.icon.setColorFilter(alphaColor, PorterDuff.Mode.SRC_ATOP)
        val hsv = FloatArray(3)
        Color.colorToHSV(defaultColor, hsv)
        hsv[1] *= 0.2f
        hsv[2] += if (hsv[2] < 0.2f) 0.2f else -0.2f
        val color = Color.HSVToColor(hsv)
        vb.send.text.setTextColor(color)
        vb.replay.text.setTextColor(color)
    }

    /**
     * Reverses disableButtons: the tints are cleared and both labels use the normal text color.
     */
    private fun enableButtons() {
        val color = requireContext().getColorCompat(R.color.message_recording_text)
        vb.send.icon.clearColorFilter()
        vb.send.text.setTextColor(color)
        vb.replay.icon.clearColorFilter()
        vb.replay.text.setTextColor(color)
    }

    /**
     * Returns HTML when the text is a Spannable, otherwise the plain string.
     */
    private fun TextView.getTextAsHtml() =
        (text as? Spannable)?.let { Html.toHtml(it) } ?: text.toString()

    private fun TextView.setTextAsHtml(v: String) {
        text = Html.fromHtml(v)
    }

    private fun updateMessage(it: String) {

    }

    /**
     * Determinate 0–100 dialog for compression progress, separate from the upload dialog; it is
     * created on first use by the listener.
     */
    internal val progressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            max = 100
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            isIndeterminate = false
        }
    }

    /**
     * Each property reads and writes the wrapped bundle through delegate, with a default of null.
     */
    class Arguments(val bundle: Bundle = Bundle()) {
        var title: String? by bundle.delegate(null)
        var question: String? by bundle.delegate(null)
        var receiverEmail: String? by bundle.delegate(null)
    }

    companion object {

        const val TAG = "MessageRecordingFrg"
        /**
         * Bundle key for the saved camera output URI.
         */
        private const val KEY_CAPTURE_URI = "videoUriForAddingCaptureVideo"
    }
}
