/*
 * Runs the start-up membership check against a backend proxy on port 18407, and the test changes
 * the proxy's membership record between calls. The saved time of the last check decides whether
 * the proxy is asked at all.
 */
package com.calravel.pma.feature.allegsw.membership.view

import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class AllegswDailyCheckTest {
    private val service = BackendStub.proxy(18407)

    @After
    fun tearDown() = service.stop()

    /** The start's daily check keeps an active member, checks again only after a day, and then signs out a member whose membership is gone. */
    @Test
    fun dailyCheckSignsOutWhenMembershipGone() {
        service.setAllegianceMembership("amy", Instant.now().plus(Duration.ofDays(30)))
        AllegswLoginIntegration.setUsername("amy")
        AllegswLoginIntegration.ensureUserStatusOnDaylyBasis()
        assertEquals("amy", AllegswLoginIntegration.getUsername())

        service.setAllegianceMembership("amy", null)
        // Within the same day the check is skipped, so the removed membership goes unnoticed and
        // the name stays.
        AllegswLoginIntegration.ensureUserStatusOnDaylyBasis()
        assertEquals("amy", AllegswLoginIntegration.getUsername())
        // a day and an hour later (the check reads the wall clock, which the test can't move): the last check is that old
        val store = AllegswLoginIntegration.Store()
        // Moving the saved check time back 25 hours makes it older than a day. The next check asks
        // again and signs the member out, leaving an empty name rather than null.
        store.timestamp.set(store.timestamp.get()!! - Duration.ofHours(25).toMillis())
        AllegswLoginIntegration.ensureUserStatusOnDaylyBasis()
        assertEquals("", AllegswLoginIntegration.getUsername())
    }
}
