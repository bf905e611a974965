/*
 * Schedules a wake-up alarm and a sleep timer as signals from two managers made on a shared
 * AlarmManagerContext. Their enabled flags and times are kept in SettingsProvider, so restoreState
 * can schedule them again. When the alarm fires, the service posts a full-screen notification and
 * clears the alarm. It then sends a local broadcast if the app is in the foreground and sets the
 * static shouldPlayAlarm flag. The registered receiver answers that broadcast with goOff, which
 * plays the first playable station. check() handles the flag later and releases the wake and Wi-Fi
 * locks taken by acquireLocks.
 */
package com.calravel.pma.feature.alarm.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.annimon.stream.Stream;
import com.calravel.App;
import com.calravel.R;
import com.calravel.activity.InitialActivity;
import com.calravel.commons.extension.android.app.PendingIntents;
import com.calravel.configuration.SettingsProvider;
import com.calravel.model.Model;
import com.calravel.pma.StationService;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.common.alarm.AlarmManager;
import com.calravel.pma.common.alarm.AlarmManagerContext;
import com.calravel.pma.common.alarm.Signal;
import com.calravel.pma.common.android.LocalBroadcastManagerExtKt;

import java.time.Instant;
import java.time.LocalTime;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmService {
    public static final String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";
    private static final String TAG = "AlarmService";
    /**
     * One action string serves both the filter in register and the intent sent in onAlarmSignal,
     * so the receiver only hears alarm broadcasts.
     */
    private static final String ACTION_TIME_SERVICE_ALARM = App.keys.action("time-service-alarm");
    private static final String ALARM_TARGET_SLEEP_TIMER = "SleepTimer";
    private static final String ALARM_TARGET_ALARM = "Alarm";

    /**
     * The flag is static, so it is shared by every instance. onAlarmSignal sets it, and check
     * clears it only once station data is loaded.
     */
    @Deprecated
    public static boolean shouldPlayAlarm = false;

    private final BroadcastReceiver alarmUpdateReceiver = new AlarmUpdateReceiver();
    private final Context context;
    private final AlarmManager alarmManager;
    private final AlarmManager sleepTimerManager;
    /**
     * Both locks stay null until acquireLocks runs. releaseLocks checks for null before using
     * them.
     */
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    public AlarmService(Context context) {
        this.context = context;

        // Both managers come from one shared context but use different target names, so alarm
        // signals and sleep-timer signals arrive on separate streams.
        AlarmManagerContext alarmContext = AlarmManagerContext.getSharedInstance(context);
        this.alarmManager = alarmContext.createManager(ALARM_TARGET_ALARM);
        this.sleepTimerManager = alarmContext.createManager(ALARM_TARGET_SLEEP_TIMER);

        // Stream errors go to the log and are not rethrown.
        alarmManager.signals().subscribe(this::onAlarmSignal, this::logError);
        sleepTimerManager.signals().subscribe(this::onSleepTimerSignal, this::logError);
    }

    public void restoreState() {
        SettingsProvider provider = getSettingsProvider();
        if (provider.isAlarmEnabled()) {
            enableAlarm(provider.getAlarmTime());
        }
        if (provider.isSleepTimerEnabled()) {
            enableSleepTimer(provider.sleepTimerTime.get());
        }
    }

    public void enableAlarm(Date alarmTime) {
        // Cancelling first means a new time replaces any pending alarm instead of adding a second
        // one.
        disableAlarm();

        getSettingsProvider().setAlarmEnabled(true);
        getSettingsProvider().setAlarmTime(alarmTime);
        Signal signal = getAlarmSignal();
        // The Date becomes an Instant through its epoch milliseconds, so the alarm fires at an
        // absolute moment.
        signal.schedule(Instant.ofEpochMilli(alarmTime.getTime()));
    }

    public void disableAlarm() {
        getSettingsProvider().setAlarmEnabled(false);
        getAlarmSignal().cancel();
    }

    /**
     * timeMillis is an absolute epoch time, not a duration, because it goes straight to
     * Instant.ofEpochMilli.
     */
    public void enableSleepTimer(long timeMillis) {
        disableSleepTimer();

        getSettingsProvider().setSleepTimerEnabled(true);
        getSettingsProvider().sleepTimerTime.set(timeMillis);
        Signal signal = getSleepTimerSignal();
        signal.schedule(Instant.ofEpochMilli(timeMillis));
    }

    public void disableSleepTimer() {
        getSettingsProvider().setSleepTimerEnabled(false);
        // A disabled timer is stored with time 0.
        getSettingsProvider().sleepTimerTime.set(0L);
        getSleepTimerSignal().cancel();
    }

    public void register(App app) {
        LocalBroadcastManagerExtKt.registerLocalReceiver(
                app,
                alarmUpdateReceiver,
                new IntentFilter(ACTION_TIME_SERVICE_ALARM)
        );
    }

    public void acquireLocks() {
        // The wake lock releases itself after one minute. The Wi-Fi lock has no timeout and stays
        // held until releaseLocks.
        wakeLock = acquireWakeLock();
        wifiLock = acquireWifiLock();
    }

    public void check() {
        // There are three cases. If the flag is set and stations are loaded, it plays once and
        // releases the locks. If the flag is set but no stations exist, it keeps the locks and
        // waits for a later check. If the flag is clear, it releases the locks.
        if (shouldPlayAlarm && hasStationData()) {
            shouldPlayAlarm = false;
            AlarmService.goOff();
            releaseLocks();
        } else if (shouldPlayAlarm) {
            //do nothing
        } else {
            releaseLocks();
        }
    }

    public void releaseLocks() {
        // The isHeld check skips a lock that is no longer held, such as the wake lock after its
        // one-minute timeout.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public Date restoreAlarmTime() {
        return App.getSettings().getAlarmTime();
    }

    public void saveAlarmTime(Date alarmTime) {
        App.getSettings().setAlarmTime(alarmTime);
    }

    public void saveAlarmTime(LocalTime alarmTime) {
        App.getSettings().setAlarmTime(alarmTime);
    }

    private Signal getSleepTimerSignal() {
        // The manager is asked for a signal on every call. Scheduling and cancelling both work
        // through the signal it returns.
        return sleepTimerManager.createSignal();
    }

    private Signal getAlarmSignal() {
        return alarmManager.createSignal();
    }

    private void onAlarmSignal(Signal signal) {
        // The notification comes first. disableAlarm then clears the stored enabled flag, so
        // restoreState will not schedule an alarm that has already fired.
        showNotificationWithFullScreenIntent(context);
        disableAlarm();

        // Only the foreground case gets an immediate broadcast. Otherwise playback waits until
        // check sees shouldPlayAlarm.
        if (App.isForeground()) {
            LocalBroadcastManagerExtKt.sendLocalBroadcast(
                    App.ctx(),
                    new Intent(ACTION_TIME_SERVICE_ALARM)
            );
        }

        shouldPlayAlarm = true;
    }

    private void onSleepTimerSignal(Signal signal) {
        App.getAudioService().stop();
        // Disabling also sets the stored timer time to 0.
        disableSleepTimer();
    }

    private int logError(Throwable error) {
        // The int result is just Log.e's return value, so the method fits the error callback.
        return Log.e(
                TAG,
                "received error instead of time out signal",
                error
        );
    }

    private PowerManager.WakeLock acquireWakeLock() {
        PowerManager powerManager = (PowerManager) App.ctx().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                TAG
        );
        // TimeUnit converts one minute to 60000 ms for the timeout.
        wakeLock.acquire(TimeUnit.MINUTES.toMillis(1));

        return wakeLock;
    }

    public static void goOff() {
        if (hasStationData()) {
            Model modelRepository = App.ctx().model();
            // Stations are tried in this order: the live selected station, then the primary
            // station, then the group's stations in order. The first one that passes
            // isStationPlayable is played, and if none passes, nothing happens.
            Stream.concat(
                            Stream.of(
                                    modelRepository.getLiveSelectedStation(),
                                    modelRepository.getPrimaryStation()
                            ),
                            Stream.of(modelRepository.getStationGroup().getStationsOrdered()))
                    .filter(StationService::isStationPlayable)
                    .findFirst()
                    .ifPresent(station -> App.getAudioService().playLive(station));
        }
    }

    private static boolean hasStationData() {
        Dependencies.HiltEntryPoint dependencies = Dependencies.get();
        // Returns true when the in-memory station group holds at least one station.
        return !dependencies.stationService()
                .getStationGroupFromMem()
                .getStations()
                .isEmpty();
    }

    private static WifiManager.WifiLock acquireWifiLock() {
        WifiManager wifiService = (WifiManager) App.ctx().getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifiLock = wifiService.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        return wifiLock;
    }

    private static SettingsProvider getSettingsProvider() {
        return SettingsProvider.getInstance();
    }

    private static void showNotificationWithFullScreenIntent(Context context) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setCategory(Notification.CATEGORY_ALARM)
                        .setContentText(context.getString(R.string.notification_helper_alarm_title))
                        .setContentTitle(context.getString(R.string.notification_helper_alarm_title))
                        .setFullScreenIntent(getFullScreenIntent(context), true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSmallIcon(R.drawable.ic_radio_white_24dp);

        NotificationManager notificationManager = ContextCompat.getSystemService(
                context,
                NotificationManager.class
        );

        // The channel has to exist before notify on Android O and later. Creating it again with
        // the same ID does not make a duplicate.
        buildChannel(notificationManager, context.getString(R.string.alarm));

        Notification notification = builder.build();
        // The notification's hashCode serves as its id instead of a fixed constant.
        notificationManager.notify(notification.hashCode(), notification);
    }

    private static void buildChannel(NotificationManager notificationManager, String title) {
        // Notification channels exist only from API 26. Older versions rely on the builder's
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    title,
                    NotificationManager.IMPORTANCE_HIGH
            ));
        }
    }

    private static PendingIntent getFullScreenIntent(Context context) {
        return PendingIntents.getActivity(
                context,
                new Intent(
                        context,
                        InitialActivity.class
                )
        );
    }

    /**
     * Inner receiver that register() attaches to the local broadcast. It calls the static goOff,
     * which checks station data itself.
     */
    class AlarmUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goOff();
        }
    }
}
