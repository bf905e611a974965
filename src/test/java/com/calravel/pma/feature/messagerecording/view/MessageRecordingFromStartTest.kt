/*
 * Drives the message-recording feature from app launch through to the e-mail it sends. The test
 * declines the notification prompt, opens the screen from the drawer and grants the microphone. It
 * then waits until the recorder check has changed the Recorder's config, records while writing
 * known bytes into the record file, stops and sends. Finally it reads the started mail intent and
 * downloads the linked upload. answerPermissionRequest replays the system dialog's result; each
 * prompt must be answered in the order the app raises it, because the helper asserts the exact
 * last requested permission.
 */
package com.calravel.pma.feature.messagerecording.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calravel.AccountsTestSupport
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.messagerecording.data.Recorder
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MessageRecordingFromStartTest {

    /**
     * Stops the launched app after each test so the next one starts fresh.
     */
    @After
    fun tearDown() = FromLauncher.stop()

    /**
     * Drawer "message recording": the screen asks for the microphone, and once it is allowed the recorder check finds a
     * setup and the user records; the recorded message is sent: uploaded to cloud storage, and the e-mail to the studio
     * carries its address.
     */
    @Test
    fun microphoneAllowedRecordsAndTheRecordUploadedAndMailed() {
        val main = FromLauncher.start()
        // The first prompt after launch must be for notifications; any other request fails the
        // array check inside the helper.
        answerPermissionRequest(main, Manifest.permission.POST_NOTIFICATIONS, false)
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.message_recording_menu_title))
        // Waiting for a view of the recording screen ensures navigation is done before the
        // microphone request is checked.
        assertTrue(idleUntil { main.findViewById<View>(R.id.open_video_from_gallery)?.isShown == true })
        answerPermissionRequest(main, Manifest.permission.RECORD_AUDIO, true)
        val screen = (main as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as MessageRecordingFragment
        // the recorder check records a test clip and hands its setup (not the default one) to the recorder
        val vm = ViewModelProvider(screen)[MessageRecordingViewModel::class.java]
        val recorder = ReflectionHelpers.getField<Recorder>(ReflectionHelpers.getField(vm, "voiceRecorder"), "recorder")
        // An HE_AAC encoder in the recorder's config is the sign that the check handed over its
        // own setup.
        assertTrue("the recorder check", idleUntil { recorder.config.audioEncoder == MediaRecorder.AudioEncoder.HE_AAC })
        val rec = main.findViewById<View>(R.id.rec_iv)!!
        rec.performClick()
        // The record button's activated state follows recording, so it gates the write and the
        // stop.
        assertTrue("recording", idleUntil { rec.isActivated })
        // the host's recorder writes no file: the recording's bytes go where it would have written them
        val content = ByteArray(3000) { (it * 7).toByte() }
        // The bytes go into the record file between the start and stop clicks, while the recording
        // is open.
        val record = ReflectionHelpers.getField<VoiceRecorder>(vm, "voiceRecorder").record.apply { writeBytes(content) }
        rec.performClick()
        assertTrue("stopped", idleUntil { !rec.isActivated })
        main.findViewById<View>(R.id.send)!!.performClick()

        var mail: Intent? = null
        // also captures each non-null intent before the null check, so the first activity started
        // after sending is the one kept.
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.also { mail = it } != null })
        val body = mail!!.getStringExtra(Intent.EXTRA_TEXT)
        // Takes the first storage.googleapis.com address in the body, up to whitespace. A null
        // body becomes empty, finds nothing, and fails on the next line with the body in the
        // message.
        val link = Regex("https://storage.googleapis.com/\\S+").find(body.orEmpty())?.value
        assertNotNull("the mail carries the upload's address: $body", link)
        // The uploaded object is named after the record file.
        assertTrue(link, link!!.endsWith("/" + record.name))
        // The upload's content must equal the bytes written into the record.
        assertArrayEquals(content, URL(link).readBytes())
    }

    /** The system's dialog for the app's own permission request, answered by the user. */
    private fun answerPermissionRequest(activity: Activity, permission: String, allow: Boolean) {
        // The permission the activity last requested, as Robolectric's shadow recorded it.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertArrayEquals(arrayOf(permission), asked)
        // The grant is applied before the result arrives, so any check the app makes on receiving
        // it sees the permission held.
        if (allow) shadowOf(activity.application).grantPermissions(permission)
        // The result has the shape the platform's permission activity returns: the requested names
        // and a results array in the same order.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        shadowOf(activity.application).clearNextStartedActivities() // the dialog closes
        // Delivering the result for the intent built by buildRequestPermissionsIntent routes it to
        // the activity's pending permission request.
        shadowOf(activity).receiveResult(activity.packageManager.buildRequestPermissionsIntent(asked), Activity.RESULT_OK, answer)
        // Lets the app react to the answer before the test goes on.
        FromLauncher.idle()
    }
}
