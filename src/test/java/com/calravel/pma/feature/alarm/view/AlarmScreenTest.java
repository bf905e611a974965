/*
 * Drives the alarm screen as a user would. The drawer's alarm clock row is tapped and the default
 * texts are read. The alarm switch is then turned on, and the sleep timer is set to 30 minutes
 * through its time picker and started. Scheduled times are read from the shadow AlarmManager by
 * the path of each operation's intent data.
 */
package com.calravel.pma.feature.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.calravel.App;
import com.calravel.FromLauncher;
import com.calravel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /** The time the alarm manager holds for the target's alarm:// operation. */
    private static long scheduled(ShadowAlarmManager alarms, String target) {
        // Picks the scheduled alarm whose operation intent has "/" plus the target as its data
        // path, so "Alarm" matches "/Alarm"; orElseThrow fails the test when none does.
        return alarms.getScheduledAlarms().stream()
                .filter(a -> ("/" + target).equals(shadowOf(a.operation).getSavedIntent().getData().getPath()))
                .findFirst().orElseThrow().triggerAtTime;
    }

    @Test
    public void alarmSetAndSleepTimerStartedFromTheirScreen() throws Exception {
        Activity main = FromLauncher.start();
        ExpandableListView menu = main.findViewById(R.id.listView);
        // Scans only the rows currently laid out; adding the first visible position turns a child
        // index into the adapter position that performItemClick expects.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (FromLauncher.texts(menu.getChildAt(i)).contains("Alarm clock")) {
                int position = menu.getFirstVisiblePosition() + i;
                menu.performItemClick(menu.getChildAt(i), position, menu.getItemIdAtPosition(position));
            }
        }
        FromLauncher.follow(main, 40);
        View alarm = main.findViewById(R.id.alarmToggleContainer);
        View sleep = main.findViewById(R.id.sleepTimerToggleContainer);
        // The texts under the alarm container's parent, in layout order: the alarm's default time
        // and a sleep timer at zero.
        assertEquals(List.of("Alarm", "6:00 AM", "Sleep timer", "0h 00m 00s"), FromLauncher.texts((View) alarm.getParent()));
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        // the user has let the app schedule exact alarms in the system settings
        ShadowAlarmManager.setCanScheduleExactAlarms(true);

        alarm.findViewById(R.id.onOff).performClick();
        FromLauncher.follow(main, 5);
        // The 6:00 alarm falls today if that time is still ahead, else tomorrow, so a run at 05:00
        // expects today and a run at 07:00 expects tomorrow.
        LocalDateTime six = LocalDateTime.of(LocalDate.now(), LocalTime.of(6, 0));
        if (six.isBefore(LocalDateTime.now())) six = six.plusDays(1);
        assertEquals(six.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), scheduled(alarms, "Alarm"));
        assertTrue(((CompoundButton) alarm.findViewById(R.id.onOff)).isChecked());

        sleep.findViewById(R.id.time).performClick();
        // Lets the dialog opened by the tap show, so it is the latest dialog.
        FromLauncher.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 0 hours 30 minutes, checked below as 1,800,000 ms after the switch is tapped.
        picker.updateTime(0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long before = System.currentTimeMillis();
        sleep.findViewById(R.id.onOff).performClick();
        long after = System.currentTimeMillis();
        FromLauncher.follow(main, 20);
        long at = scheduled(alarms, "SleepTimer");
        assertTrue(at >= before + 1_800_000L && at <= after + 1_800_000L);
        assertTrue(((CompoundButton) sleep.findViewById(R.id.onOff)).isChecked());
        // The countdown text, second in the sleep container, already shows less than half an hour
        // left once the follow rounds have run.
        assertTrue(FromLauncher.texts(sleep).get(1).startsWith("0h 29m"));
        // nothing was playing: the sleep timer starts the live stream it will stop
        assertTrue(App.getAudioService().isLiveMode());
        assertTrue(App.getAudioService().isPlayWhenReady());
    }
}
