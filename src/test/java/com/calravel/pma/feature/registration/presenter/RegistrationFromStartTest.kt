/*
 * Runs registration from a first start and checks the user it leaves at the test backend. With
 * FromLauncher.skipRegistration false the app opens RegistrationActivity, whose form is filled and
 * submitted through its views. With the default, the main screen opens at once and the
 * installation's own credentials are registered. userStatus() asks for the backend's user.xml with
 * Basic credentials. tearDown sets skipRegistration back to true for the tests that follow.
 */
package com.calravel.pma.feature.registration.presenter

import android.view.View
import android.widget.TextView
import com.calravel.FromLauncher
import com.calravel.R
import com.calravel.pma.feature.main.view.MainActivity
import com.calravel.pma.feature.registration.view.RegistrationActivity
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.App
import com.calravel.pma.feature.registration.interactor.InteractorImpl
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationFromStartTest {

    @After
    fun tearDown() {
        FromLauncher.skipRegistration = true
        FromLauncher.stop()
    }

    /**
     * The first start opens the registration form. An empty e-mail is refused before any request; a
     * valid one creates the user, keeps its credentials and goes on to the main screen. The same
     * e-mail again, with another password, prompts a reset.
     */
    @Test
    fun firstStartFormCreatesUser() {
        // Must be set before start(), which decides the first screen.
        FromLauncher.skipRegistration = false
        val form = FromLauncher.start()
        assertEquals(RegistrationActivity::class.java, form.javaClass)
        // Fills all four fields and clicks the login button; the first and last names are always
        // the same.
        fun submit(email: String, password: String) {
            form.findViewById<TextView>(R.id.first_name)!!.text = "Ann"
            form.findViewById<TextView>(R.id.last_name)!!.text = "Lee"
            form.findViewById<TextView>(R.id.email)!!.text = email
            form.findViewById<TextView>(R.id.password)!!.text = password
            form.findViewById<View>(R.id.login)!!.performClick()
        }
        submit("", "secret1")
        FromLauncher.idle()
        // The empty e-mail is refused on the field itself, with the invalid-email error text.
        assertEquals(form.getString(R.string.registration__error_invalid_email), form.findViewById<TextView>(R.id.email)!!.error)

        submit("ann@example.org", "secret1")
        // After a valid submit, follow must reach MainActivity. The backend then accepts these
        // credentials with 200, and the settings keep the e-mail as the username.
        assertEquals(MainActivity::class.java, FromLauncher.follow(form, 200).javaClass)
        assertEquals(200, userStatus("ann@example.org", "secret1"))
        assertEquals("ann@example.org", App.settings.restoreCreds()!!.username)

        // A fresh view model over a new interactor submits the same e-mail with another password,
        // and must post a reset prompt.
        val vm = RegistrationViewModel(InteractorImpl())
        vm.onSubmitForm("Ann", "Lee", "ann@example.org", "other12")
        assertTrue(idleUntil { vm.showResetPasswordPrompt.value != null })
    }

    /** Skipping the form registers this installation's own user at the backend. */
    @Test
    fun skippedFormRegistersTheInstallation() {
        assertEquals(MainActivity::class.java, FromLauncher.start().javaClass)
        val installation = App.settings.restoreCreds()!!
        assertEquals(200, userStatus(installation.username, installation.password))
    }

    private fun userStatus(login: String, password: String): Int {
        val c = URL("http://localhost:${FromLauncher.backend.port()}/user.xml").openConnection() as HttpURLConnection
        // Basic authorization is "login:password" in Base64; "a:b", for example, encodes to YTpi.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$login:$password".toByteArray()))
        // Reading responseCode sends the request. A 200 means the backend accepts that login and
        // password.
        return c.responseCode
    }
}
