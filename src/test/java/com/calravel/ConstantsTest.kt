/*
 * Checks that Constants.init, given a plain activity, sets both backend base URLs from the app's
 * resources, the resizer one being the base URL with /resizer appended.
 */
package com.calravel

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {

    @Test
    fun backendUrlsComeFromTheCompiledResources() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Constants.init(activity)
        activity.finish()

        assertEquals("http://localhost:8095", Constants.rbmBaseUrl)
        assertEquals("http://localhost:8095/resizer", Constants.resizerBaseUrl)
    }
}
