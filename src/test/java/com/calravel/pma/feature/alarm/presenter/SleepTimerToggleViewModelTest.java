/*
 * Creates SleepTimerToggleViewModel with no constructor arguments and injects the app's
 * AlarmService. Switching it on must schedule one alarm the chosen duration after the switch, and
 * switching it off must remove that alarm.
 */
package com.calravel.pma.feature.alarm.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.robolectric.RuntimeEnvironment;

import com.calravel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerToggleViewModelTest {

    @Test
    public void sleepTimerIsScheduledForItsDurationAndCanBeCancelled() {
        App app = (App) RuntimeEnvironment.getApplication();
        SleepTimerToggleViewModel vm = new SleepTimerToggleViewModel();
        SleepTimerToggleViewModel_MembersInjector.injectAlarmService(vm, app.alarmService);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // One hour and fifteen minutes, which is 75 minutes or 4,500,000 ms.
        vm.onTimeSelect(1, 15);
        // The trigger is taken from the clock during onToggleClick, so it is bracketed by the
        // times read just before and just after the call.
        long before = System.currentTimeMillis();
        vm.onToggleClick(true);
        long after = System.currentTimeMillis();
        long duration = TimeUnit.MINUTES.toMillis(75);
        assertEquals(1, alarms.getScheduledAlarms().size());
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + duration && at <= after + duration);
        assertEquals(Boolean.TRUE, vm.getEnabled().getValue());

        vm.onToggleClick(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(Boolean.FALSE, vm.getEnabled().getValue());
    }
}
