package com.calravel.pma.feature.alarm.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import com.calravel.App;
import com.calravel.FromLauncher;
import com.calravel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {
    @After
    public void tearDown() {
        FromLauncher.stop();
    }

    @Test
    public void alarmSetAndSleepTimerStartedFromTheirScreen() throws Exception {
        Activity main = FromLauncher.start();
        ExpandableListView menu = main.findViewById(R.id.listView);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (FromLauncher.texts(menu.getChildAt(i)).contains("Alarm clock")) {
                int position = menu.getFirstVisiblePosition() + i;
                menu.performItemClick(menu.getChildAt(i), position, menu.getItemIdAtPosition(position));
            }
        }
        main = FromLauncher.follow(main, 40);
        assertEquals(List.of("Alarm", "6:00 AM", "Sleep timer", "0h 00m 00s"),
                FromLauncher.texts(main.findViewById(R.id.alarmToggleContainer).getRootView().findViewById(R.id.alarmToggleContainer).getParent() instanceof View
                        ? (View) main.findViewById(R.id.alarmToggleContainer).getParent() : null));
        // the user lets the app schedule exact alarms in the system settings
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = main.getSystemService(AlarmManager.class);

        main.findViewById(R.id.alarmToggleContainer).findViewById(R.id.onOff).performClick();
        FromLauncher.follow(main, 5);
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime six = LocalDateTime.of(LocalDate.now(), LocalTime.of(6, 0));
        long nextSix = (six.isBefore(now) ? six.plusDays(1) : six).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        System.out.println(shadowOf(alarms).getScheduledAlarms());
        assertEquals(nextSix, alarm.triggerAtTime);

        View sleep = main.findViewById(R.id.sleepTimerToggleContainer);
        sleep.findViewById(R.id.time).performClick();
        FromLauncher.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sleep.findViewById(R.id.onOff).performClick();
        long started = System.currentTimeMillis();
        FromLauncher.follow(main, 20);
        System.out.println(shadowOf(alarms).getScheduledAlarms());
        System.out.println(FromLauncher.texts(sleep));
        for (int i = 0; i < 10; i++) { FromLauncher.follow(main, 20); System.out.println("player " + App.getAudioService().getPlaybackState() + " pwr " + App.getAudioService().isPlayWhenReady() + " st " + App.getAudioService().getStation() + " stream " + App.getAudioService().getStream()); }
        assertTrue(App.getAudioService().isPlaying());
    }
}
