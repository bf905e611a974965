/*
 * Builds AlarmToggleViewModel by hand, as its component would, and drives it through onTimeSelect
 * and onToggleClick while Robolectric's shadow AlarmManager records what gets scheduled. Expected
 * trigger times come from next(), computed apart from the app's code.
 */
package com.calravel.pma.feature.alarm.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.robolectric.RuntimeEnvironment;

import com.calravel.App;
import com.calravel.pma.feature.alarm.interactor.ChangeAlarmTimeUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmToggleViewModelTest {

    /** The next time the clock shows hour:minute: today if it is still ahead, else tomorrow. */
    private static long next(LocalTime time) {
        // with(time) replaces the whole time of day, and a time equal to now counts as today. With
        // now at 14:30, 14:32 gives today at 14:32 and 14:28 gives tomorrow at 14:28.
        LocalDateTime at = LocalDateTime.now().with(time);
        if (at.isBefore(LocalDateTime.now())) at = at.plusDays(1);
        // Turned into epoch milliseconds in the system zone, the unit that triggerAtTime holds.
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void alarmIsScheduledForTheNextMatchingTimeAndTurningItOffCancelsIt() {
        App app = (App) RuntimeEnvironment.getApplication();
        // as the component builds it: the use case and the view model over the app's AlarmService
        AlarmToggleViewModel vm = new AlarmToggleViewModel(new ChangeAlarmTimeUseCase(app.alarmService));
        // The generated injector sets the field-injected AlarmService, the one dependency the
        // constructor does not take.
        AlarmToggleViewModel_MembersInjector.injectAlarmService(vm, app.alarmService);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // Two minutes on, cut to the whole minute, lies one to two minutes ahead. Near midnight it
        // wraps, and next() then picks tomorrow, as the assertion expects.
        LocalTime later = LocalTime.now().plusMinutes(2).truncatedTo(ChronoUnit.MINUTES);
        vm.onTimeSelect(later.getHour(), later.getMinute());
        vm.onToggleClick(true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next(later), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(Boolean.TRUE, vm.getEnabled().getValue());

        // a time already past today, chosen while the alarm is on, moves it to tomorrow
        LocalTime earlier = LocalTime.now().minusMinutes(2).truncatedTo(ChronoUnit.MINUTES);
        vm.onTimeSelect(earlier.getHour(), earlier.getMinute());
        // Choosing a new time while the alarm is on replaces the alarm instead of adding a second
        // one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next(earlier), alarms.peekNextScheduledAlarm().triggerAtTime);

        vm.onToggleClick(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(Boolean.FALSE, vm.getEnabled().getValue());
    }

    @Test
    public void alarmTimeSavedDaysAgoIsScheduledForItsNextOccurrence() {
        App app = (App) RuntimeEnvironment.getApplication();
        AlarmToggleViewModel vm = new AlarmToggleViewModel(new ChangeAlarmTimeUseCase(app.alarmService));
        AlarmToggleViewModel_MembersInjector.injectAlarmService(vm, app.alarmService);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // 07:00 as saved three days ago, the alarm turned on today
        LocalTime seven = LocalTime.of(7, 0);
        // The saved date lies three days back, and the trigger must be the next 07:00 from now. At
        // 08:00 today that is tomorrow's 07:00, not the stale date.
        App.getSettings().setAlarmTime(Date.from(LocalDateTime.now().minusDays(3).with(seven)
                .atZone(ZoneId.systemDefault()).toInstant()));
        vm.onToggleClick(true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next(seven), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
