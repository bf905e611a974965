package com.calravel.pma.feature.registration.presenter

import com.calravel.FromLauncher
import com.calravel.AccountsTestSupport.idleUntil
import com.calravel.App
import com.calravel.pma.feature.registration.interactor.InteractorImpl
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationFromStartTest {

    @After
    fun tearDown() = FromLauncher.stop()

    /**
     * The first start registers this installation's user at the backend (the registration form is
     * off). The form: an empty e-mail is refused before any request; a valid one creates the user
     * and keeps its credentials; the same e-mail again, with another password, prompts a reset.
     */
    @Test
    fun startRegistersInstallationThenFormCreatesUser() {
        FromLauncher.start()
        val installation = App.settings.restoreCreds()!!
        assertEquals(200, userStatus(installation.username, installation.password))

        val vm = RegistrationViewModel(InteractorImpl())
        vm.onSubmitForm("Ann", "Lee", "", "secret1")
        assertEquals("Can't be empty", vm.showEmailError.value)
        assertNull(vm.showProgress.value)

        vm.onSubmitForm("Ann", "Lee", "ann@example.org", "secret1")
        assertTrue(idleUntil { vm.goSuccess.value != null })
        assertEquals(200, userStatus("ann@example.org", "secret1"))
        assertEquals("ann@example.org", App.settings.restoreCreds()!!.username)

        vm.onSubmitForm("Ann", "Lee", "ann@example.org", "other12")
        assertTrue(idleUntil { vm.showResetPasswordPrompt.value != null })
    }

    private fun userStatus(login: String, password: String): Int {
        val c = URL("http://localhost:${FromLauncher.backend.port()}/user.xml").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$login:$password".toByteArray()))
        return c.responseCode
    }
}
