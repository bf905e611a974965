package com.calravel.pma.feature.messagerecording.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.calravel.AccountsTestSupport
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.FromLauncher
import com.calravel.R
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class MessageRecordingFromStartTest {

    @After
    fun tearDown() = FromLauncher.stop()

    /** Drawer "message recording": a record picked from the gallery is sent: uploaded to cloud storage, and the e-mail to the studio carries its address. */
    @Test
    fun pickedRecordUploadedAndMailed() {
        val main = FromLauncher.start()
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.message_recording_menu_title))
        assertTrue(idleUntil { main.findViewById<View>(R.id.open_video_from_gallery)?.isShown == true })
        main.findViewById<View>(R.id.open_video_from_gallery)!!.performClick()
        FromLauncher.idle()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)

        // The gallery answers a file (a content URI would need --add-opens java.base/java.io for Robolectric's file descriptors)
        val content = ByteArray(3000) { (it * 7).toByte() }
        val record = File(main.externalCacheDir, "hello_studio.m4a").apply { writeBytes(content) }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(record)))
        FromLauncher.idle()
        main.findViewById<View>(R.id.send)!!.performClick()

        var mail: Intent? = null
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.also { mail = it } != null })
        val body = mail!!.getStringExtra(Intent.EXTRA_TEXT)
        val link = Regex("https://storage.googleapis.com/\\S+").find(body.orEmpty())?.value
        assertNotNull("the mail carries the upload's address: $body", link)
        assertArrayEquals(content, URL(link).readBytes())
    }
}
