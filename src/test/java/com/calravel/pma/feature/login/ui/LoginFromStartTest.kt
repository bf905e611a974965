/*
 * Drives the drawer's sign-in screen end to end under Robolectric. FromLauncher starts the app
 * against its local backend, and a member is created there by a direct HTTP POST. The test then
 * fills the login fields and clicks the button. A refused sign-in shows up as the failure toast
 * while the stored login stays empty. An accepted one shows up as the app exiting: after
 * AccountsTestSupport.catchExits, that exit appears as an ExitCalled exception. tearDown releases
 * exits and stops the launcher after every test.
 */
package com.calravel.pma.feature.login.ui

import android.widget.EditText
import com.calravel.App
import com.calravel.AccountsTestSupport
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.FromLauncher
import com.calravel.R
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFromStartTest {

    @After
    fun tearDown() {
        // Pairs with catchExits in the tests; @After runs it even when a test fails before
        // reaching its end.
        AccountsTestSupport.releaseExits()
        FromLauncher.stop()
    }

    /** Drawer "Sign in": a wrong password is refused with the code's message; the member's own is accepted and the app restarts signed in. */
    @Test
    fun signInRefusedThenAccepted() {
        val main = FromLauncher.start()
        assertEquals("MainActivity", main.javaClass.simpleName)
        registerMember("member@example.org", "secret1")
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.menu_login_title))
        // The form opens asynchronously; idleUntil keeps idling until the login field is shown,
        // and assertTrue fails the test if it never is.
        assertTrue(idleUntil { main.findViewById<EditText>(R.id.login_name)?.isShown == true })

        main.findViewById<EditText>(R.id.login_name)!!.setText("member@example.org")
        main.findViewById<EditText>(R.id.password)!!.setText("wrong")
        main.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.authenticated_failed) })
        // orEmpty makes a null login and an empty one both count as not signed in.
        assertEquals("", App.settings.userLogin.orEmpty())

        // Armed only now, after the refused attempt, so the exit expected from the accepted
        // sign-in is observed as ExitCalled.
        AccountsTestSupport.catchExits()
        main.findViewById<EditText>(R.id.password)!!.setText("secret1")
        main.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        // idleUntil { false } can never succeed, so it idles until the app's exit is thrown.
        // runCatching captures that exception; a null here means the app never exited.
        val exit = runCatching { idleUntil { false } }.exceptionOrNull()
        assertTrue("the app restarts itself: $exit", exit is AccountsTestSupport.ExitCalled)
        assertEquals("member@example.org", App.settings.userLogin)
    }

    /** Drawer "Sign in" when no station has authenticated content: the sign-in is refused with the code's message. */
    @Test
    fun signInRefusedWithoutAuthenticatedContent() {
        // No member is registered in this test, and before the form opens every station's
        // isAuthenticatedLiveContent is cleared.
        val main = FromLauncher.start()
        (main.application as App).mModel.stations.forEach { it.isAuthenticatedLiveContent = false }
        AccountsTestSupport.openDrawerItem(main, main.getString(R.string.menu_login_title))
        assertTrue(idleUntil { main.findViewById<EditText>(R.id.login_name)?.isShown == true })

        main.findViewById<EditText>(R.id.login_name)!!.setText("member@example.org")
        main.findViewById<EditText>(R.id.password)!!.setText("secret1")
        main.findViewById<android.view.View>(R.id.login_button)!!.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.authenticated_failed) })
        assertEquals("", App.settings.userLogin.orEmpty())
    }

    /** A member account at the backend, as the member's own registration made it. */
    private fun registerMember(login: String, password: String) {
        // Creates the account through the user.xml endpoint on the port FromLauncher's backend
        // listens on, so the sign-in has a real account to check against.
        val c = URL("http://localhost:${FromLauncher.backend.port()}/user.xml").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/xml")
        c.outputStream.use {
            it.write("<user><login>$login</login><email>$login</email><password>$password</password></user>".toByteArray())
        }
        // 201 Created confirms the account exists before the test relies on it.
        assertEquals(201, c.responseCode)
    }
}
