/*
 * Schedules an alarm an hour ahead and removes it from the AlarmManager while the saved alarm
 * stays. It then sends the boot broadcast and expects the same trigger time to be scheduled again.
 */
package com.calravel.pma.feature.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calravel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

    @Test
    public void afterBootTheSavedAlarmIsScheduledAgain() {
        App app = (App) RuntimeEnvironment.getApplication();
        Date alarmTime = new Date(System.currentTimeMillis() + 3_600_000L);
        app.alarmService.enableAlarm(alarmTime);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // alarms do not survive a reboot
        alarmManager.cancel(alarms.peekNextScheduledAlarm().operation);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // setPackage addresses the broadcast to this app's receivers only.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Delivery runs on the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The exact saved time is reused, not a time recomputed at boot.
        assertEquals(alarmTime.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
