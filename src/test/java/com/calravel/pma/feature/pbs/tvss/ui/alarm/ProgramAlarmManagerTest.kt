/*
 * Checks program reminders against the station's TV schedule. schedule() loads a day of the krma
 * feed through the injected schedule manager and waits for it. The tests switch reminders through
 * the App's programAlarmManager and read the pending alarms back from Robolectric's AlarmManager
 * shadow. Each test calls FromLauncher.start() before touching App or PbsTvss, and stop() ends the
 * app after every test.
 */
package com.calravel.pma.feature.pbs.tvss.ui.alarm

import android.app.AlarmManager
import org.robolectric.RuntimeEnvironment
import com.calravel.App
import com.calravel.FromLauncher
import com.calravel.pma.assembly.AppModule_ProvideProgramAlarmManagerFactory
import com.calravel.pma.feature.pbs.tvss.app.di.PbsTvss
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgramAlarmManagerTest {

    @After
    fun stop() = FromLauncher.stop()

    /**
     * Subscribes to the load, then calls FromLauncher.idle() up to 200 times until the callback
     * has set result. If it never does, result!! throws and fails the test instead of hanging. The
     * lookup of the KRMA listings must not be null either.
     */
    private fun schedule(day: DateTime): List<Listing> {
        var result: Schedule? = null
        PbsTvss.injector().scheduleManager.loadScheduleWithImages(30, "krma", day).subscribe { s -> result = s }
        for (i in 0 until 200) {
            if (result != null) break
            FromLauncher.idle()
        }
        return result!!.searchFeedListingsByShortName("KRMA")!!
    }

    @Test
    fun reminderIsSetTenMinutesBeforeTheProgram() {
        FromLauncher.start()
        val app = RuntimeEnvironment.getApplication() as App
        val alarms = app.programAlarmManager
        // today and tomorrow as the station has them (its feed's zone); tomorrow's program an hour ahead at least, as
        // its first may start minutes from now
        val today = DateTime.now(DateTimeZone.forID("America/Denver"))
        // The first listing whose checkTime accepts the current moment; first throws when none
        // does.
        val onNow = schedule(today).first { it.checkTime(DateTime.now()) }
        val tomorrow = schedule(today.plusDays(1)).first { it.dateTime!!.isAfter(DateTime.now().plusHours(1)) }

        // a program already on is not far enough ahead for a reminder
        assertFalse(alarms.setAlarmEnabled(onNow, true))
        // A refused enable leaves no alarm recorded for the listing.
        assertFalse(alarms.hasAlarm(onNow))

        assertTrue(alarms.setAlarmEnabled(tomorrow, true))
        assertTrue(alarms.hasAlarm(tomorrow))
        // The next alarm is the only one this test set, since the first enable was refused. It
        // must fire ten minutes before the airing: an airing at 20:00 gives a trigger at 19:50,
        // compared in epoch millis.
        val clock = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        assertEquals(tomorrow.dateTime!!.minusMinutes(10).millis, clock!!.triggerAtTime)
        // kept for the next start of the app: a manager made as the component makes it reads it back
        assertTrue(AppModule_ProvideProgramAlarmManagerFactory.provideProgramAlarmManager(app).hasAlarm(tomorrow))

        // setAlarmEnabled returns true when disabling an enabled listing as well as when enabling
        // it.
        assertTrue(alarms.setAlarmEnabled(tomorrow, false))
        assertFalse(alarms.hasAlarm(tomorrow))
    }

    @Test
    fun disablingOneAiringKeepsTheReminderOfAnotherAiringOfTheSameShow() {
        FromLauncher.start()
        val app = RuntimeEnvironment.getApplication() as App
        val alarms = app.programAlarmManager
        val today = DateTime.now(DateTimeZone.forID("America/Denver"))
        // two airings of one show on the station, both far enough ahead for a reminder
        val (first, second) = (schedule(today.plusDays(1)) + schedule(today.plusDays(2)))
            .filter { it.dateTime!!.isAfter(DateTime.now().plusHours(1)) }
            .groupBy { it.title }.values.first { it.size >= 2 }

        assertTrue(alarms.setAlarmEnabled(first, true))
        assertTrue(alarms.setAlarmEnabled(second, true))
        // Turning off the first airing must not drop the alarm of the second, although both share
        // the title.
        assertTrue(alarms.setAlarmEnabled(first, false))

        assertTrue(alarms.hasAlarm(second))
        // The trigger times of every pending alarm; the message prints them if an assertion fails.
        val clocks = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { it.triggerAtTime }
        assertTrue(clocks.toString(), second.dateTime!!.minusMinutes(10).millis in clocks)
        assertFalse(clocks.toString(), first.dateTime!!.minusMinutes(10).millis in clocks)
    }
}
