/*
 * A backend stub on a free port acts as the membership site. The test creates a user there, builds
 * a Config that allows levels 2 and 3, and wires the sign-in and daily-check use cases over the
 * app's shared-preferences storage. Level changes made on the stub between calls decide what each
 * use case returns.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic

import org.robolectric.RuntimeEnvironment
import com.calravel.App
import com.calravel.pma.feature.authpaidmembershippro.data.PaidMembershipProApiImpl
import com.calravel.pma.feature.authpaidmembershippro.data.SharedPreferencesPersistentStorage
import com.calravel.pma.feature.authpaidmembershippro.entity.Config
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class PaidMembershipProLoginTest {
    /**
     * Port 0 lets the stub take any free port, which is read back with port().
     */
    private val site = BackendStub.start(0)

    @After
    fun tearDown() = site.stop()

    /**
     * WordPress sign-in with Paid Memberships Pro, levels 2 and 3 configured: refused with no level
     * and with a level outside the set, a wrong password fails, accepted once the member holds
     * level 2; the daily check keeps the member while the level lasts and logs out once it is gone.
     */
    @Test
    fun membershipLevelDecidesLoginAndDailyCheck() {
        val app = RuntimeEnvironment.getApplication() as App
        val c = URL("http://localhost:${site.port()}/user.xml").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("<user><login>jane</login><email>jane@example.org</email><password>pw1234</password></user>".toByteArray()) }
        // A 201 means the stub created the user that the sign-ins below rely on.
        assertEquals(201, c.responseCode)
        val config = Config(isEnabled = true, endpoint = "http://localhost:${site.port()}", accountUsername = "api", accountPassword = "key", levels = setOf(2, 3))
        val storage = SharedPreferencesPersistentStorage(app)
        val api = PaidMembershipProApiImpl(config)
        val authorize = AuthorizeUserUseCase(storage, api)
        val daily = DailyCheckAuthorizationStatusUseCase(GetAuthorizedUserUseCase(storage), api, LogoutUseCase(storage))

        // The right password with no level gives a result with isMember false, not a failure.
        assertEquals(AuthorizationResult("jane@example.org", false), runBlocking { authorize("jane", "pw1234") })
        site.setMembershipLevel("jane@example.org", 1)
        // A level outside the configured set does not count as membership, and nothing is stored.
        assertFalse(runBlocking { authorize("jane", "pw1234") }.isMember)
        assertNull(storage.email)
        // A wrong password throws inside runBlocking, and runCatching turns that into a failed
        // Result.
        assertTrue(runCatching { runBlocking { authorize("jane", "wrong") } }.isFailure)

        site.setMembershipLevel("jane@example.org", 2)
        assertTrue(runBlocking { authorize("jane", "pw1234") }.isMember)
        // Only a sign-in that grants membership stores the email.
        assertEquals("jane@example.org", GetAuthorizedUserUseCase(storage)())
        assertEquals(true, runBlocking { daily() })

        site.setMembershipLevel("jane@example.org", null)
        // Once the level is gone, the daily check answers false and signs the user out; with no
        // one signed in it answers null.
        assertEquals(false, runBlocking { daily() })
        assertNull(GetAuthorizedUserUseCase(storage)())
        assertNull(runBlocking { daily() })
    }
}
