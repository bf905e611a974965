/*
 * Starts the app from the launcher and schedules an alarm through app.alarmService a minute ahead.
 * It fires the alarm at once through Robolectric's shadow AlarmManager and lets the app run until
 * the player is READY. Playback, the alarm-category notification and the saved settings are then
 * checked. A sleep timer is fired the same way and must leave the player stopped.
 */
package com.calravel.pma.feature.alarm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.calravel.App;
import com.calravel.FromLauncher;
import com.calravel.activity.InitialActivity;
import com.calravel.configuration.SettingsProvider;
import com.calravel.player.SbtPlayer.PlaybackState;
import com.calravel.pma.feature.player.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    @After
    public void tearDown() {
        FromLauncher.stop();
    }

    /** Lets the app run until the player is in the state (or the rounds are spent). */
    private static void awaitState(Activity main, Player player, PlaybackState state) throws Exception {
        // Runs up to 20 rounds of follow(main, 10) and ends early once the state matches; it never
        // fails by itself, so the assertions after it catch a timeout.
        for (int i = 0; i < 20 && player.getPlaybackState() != state; i++) FromLauncher.follow(main, 10);
    }

    @Test
    public void firedAlarmPlaysTheStationWithAFullScreenNotificationAndTheSleepTimerStopsIt() throws Exception {
        Activity main = FromLauncher.start();
        App app = (App) main.getApplication();
        Player player = app.player;
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Nothing plays yet, so any playback found later comes from the alarm.
        assertFalse(player.isPlayWhenReady());

        app.alarmService.enableAlarm(new Date(System.currentTimeMillis() + 60_000));
        // fireAlarm runs the pending operation now, whatever its trigger time, so the test need
        // not wait the minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        awaitState(main, player, PlaybackState.READY);

        assertTrue(player.isLiveMode());
        assertTrue(player.isPlaying());
        assertEquals(app.model().getLiveSelectedStation().getId(), player.getStation().getId());
        // Takes the first notification in the alarm category; orElseThrow fails the test when
        // there is none.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> Notification.CATEGORY_ALARM.equals(n.category)).findFirst().orElseThrow();
        assertEquals(InitialActivity.class.getName(),
                shadowOf(shown.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(SettingsProvider.getInstance().isAlarmEnabled());

        app.alarmService.enableSleepTimer(System.currentTimeMillis() + 60_000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        FromLauncher.follow(main, 10);
        assertEquals(PlaybackState.IDLE, player.getPlaybackState());
        assertFalse(player.isStarted());
        assertFalse(SettingsProvider.getInstance().isSleepTimerEnabled());
    }
}
