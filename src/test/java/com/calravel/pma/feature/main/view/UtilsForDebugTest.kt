package com.calravel.pma.feature.main.view

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsForDebugTest {

    @Test
    fun callStackIsGivenAsMethodsWithTheirFiles() {
        val trace = catchStackTrace()
        // each frame that names its file and line, such as Method.invoke(Method.java:568)
        assertTrue(trace, Regex("""\([^(),]+invoke,Method\.java\)""").containsMatchIn(trace))
    }
}
