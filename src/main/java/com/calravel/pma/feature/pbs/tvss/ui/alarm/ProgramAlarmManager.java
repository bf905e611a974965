/*
 * Lets the user set a reminder that fires ten minutes before a listed program starts, and posts a
 * notification when it fires. Each reminder is an AlarmNotification kept in an in-memory set,
 * which is also written whole to a private app file after every change. On construction the file
 * is read back and already-passed reminders are dropped. Each reminder is scheduled as a Signal
 * that carries its title, station and fire time. The constructor subscribes to the alarm manager's
 * signals, so each fired signal reaches handlePbsScheduleAlarm, which builds and shows the
 * notification.
 */
package com.calravel.pma.feature.pbs.tvss.ui.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Collections2;
import com.google.common.io.Closeables;
import com.calravel.App;
import com.calravel.R;
import com.calravel.activity.InitialActivity;
import com.calravel.commons.extension.android.app.PendingIntents;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.alarm.AlarmManager;
import com.calravel.pma.common.alarm.Signal;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing;
import com.calravel.pma.feature.player.data.NotificationHelper;

import java.time.Instant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTime;

public class ProgramAlarmManager {
    private static final String TAG = ProgramAlarmManager.class.getSimpleName();

    private static final String ALARMS_FILE_NAME = "alarms";
    private static final String PROGRAM_TITLE = "program_title";
    private static final String STATION_NAME  = "station_name";
    private static final String ALARM_TIME = "alarm_time";

    /**
     * Lead time between the reminder and the program start; the same value decides which programs
     * are too close to start to get a reminder.
     */
    private static final int TIME_TO_ALARM_MINUTES = 10; // 10 minutes

    private final Context context;
    private final AlarmManager alarmManager;
    /**
     * Reminders that are set and not yet expired; mirrors the contents of the alarms file.
     */
    private final Set<AlarmNotification> mAlarms = new HashSet<>();

    public ProgramAlarmManager(Context context, AlarmManager alarmManager) {
        this.context = context;
        // initAlarms only reads and rewrites the file, so it can run before alarmManager is
        // assigned.
        initAlarms();
        this.alarmManager = alarmManager;
        alarmManager.signals().subscribe(this::handlePbsScheduleAlarm);
    }

    /**
     * Loads the saved reminders and keeps only those whose fire time is still in the future. The
     * file is rewritten only when the filtered result differs from what was read, so expired
     * entries do not come back on the next start.
     */
    private void initAlarms() {
        if (getFile().exists()) {
            final Set<AlarmNotification> fromFile = readFromFile();
            final Collection<AlarmNotification> actualAlarms = Collections2.filter(fromFile, AlarmNotification::isActual);

            mAlarms.clear();
            mAlarms.addAll(actualAlarms);
            if (!actualAlarms.equals(fromFile)) {
                updateFile();
            }
        }
    }

    private void updateFile() {
        try {
            // The whole set is written afresh each time, replacing the old file contents.
            getFile().delete();
            serialize((Serializable) mAlarms, context.openFileOutput(ALARMS_FILE_NAME, Context.MODE_PRIVATE));
        } catch (FileNotFoundException ignored) {
        }
    }

    /**
     * A missing file yields an empty set. A file that cannot be read or holds unknown classes is
     * logged and deleted, and an empty set is returned, so startup continues with no reminders.
     */
    private Set<AlarmNotification> readFromFile() {
        try {
            return deserialize(context.openFileInput(ALARMS_FILE_NAME));
        } catch (FileNotFoundException e) {
            return Collections.emptySet();
        } catch (IOException | ClassNotFoundException ex) {
            Log.w(TAG, "File corrupted or outdated.", ex);
            getFile().delete();
        }
        return Collections.emptySet();
    }

    private static void serialize(Serializable object, FileOutputStream stream) {
        try (final ObjectOutput out = new ObjectOutputStream(stream)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            Closeables.close(stream, true);
        } catch (IOException ignored) {}
    }

    private static <T> T deserialize(FileInputStream stream) throws IOException, ClassNotFoundException {
        try (final ObjectInputStream streamIn = new ObjectInputStream(stream)) {
            //noinspection unchecked
            return (T) streamIn.readObject();
        } finally {
            Closeables.closeQuietly(stream);
        }
    }

    private File getFile() {
        return context.getFileStreamPath(ALARMS_FILE_NAME);
    }

    /**
     * Schedules a signal for every reminder held in memory, for example the ones loaded from the
     * file.
     */
    public void setAllAlarms() {
        for (AlarmNotification alarm : mAlarms) {
            setAlarm(alarm);
        }
    }

    /**
     * Builds the same key as setAlarmEnabled: title, start time minus ten minutes, and the current
     * station. A match therefore also depends on which station is current when this is called.
     */
    public boolean hasAlarm(Listing program) {
        final AlarmNotification alarm = new AlarmNotification(program.getTitle(), program.getDateTime().minusMinutes(TIME_TO_ALARM_MINUTES), getStationName());
        return mAlarms.contains(alarm);
    }

    public boolean setAlarmEnabled(Listing program, boolean newState) {
        if (program == null) {
            return false;
        }

        //check if program is far enough in the future
        final DateTime today = DateTime.now().plusMinutes(TIME_TO_ALARM_MINUTES);
        if (program.getDateTime().isBefore(today)) {
            return false;
        }

        final AlarmNotification alarm = new AlarmNotification(program.getTitle(), program.getDateTime().minusMinutes(TIME_TO_ALARM_MINUTES), getStationName());
        if (newState) {
            enableAlarm(alarm);
        } else {
            disableAlarm(alarm);
        }
        return true;
    }

    /**
     * Uses the station the audio service is playing, or the model's primary station when there is
     * none.
     */
    private String getStationName() {
        Station station = App.getAudioService().getStation();
        if (station == null) {
            station = App.ctx().model().getPrimaryStation();
        }

        return station.getName();
    }

    /**
     * Schedules first, then records the reminder and saves the file.
     */
    public void enableAlarm(AlarmNotification alarm) {
        setAlarm(alarm);
        mAlarms.add(alarm);
        updateFile();
    }

    public void disableAlarm(AlarmNotification alarm) {
        cancelAlarm(alarm);
        mAlarms.remove(alarm);
        updateFile();
    }

    private void setAlarm(AlarmNotification alarm) {
        final long time = alarm.dateTime.getMillis();
        // Signals carry the title, station and fire time, so airings at different times give
        // distinct signals.
        createSignal(alarm).schedule(Instant.ofEpochMilli(time));
    }

    /**
     * Rebuilds the signal from the same three fields that were used when it was scheduled.
     */
    private void cancelAlarm(AlarmNotification alarm) {
        createSignal(alarm).cancel();
    }

    private Signal createSignal(AlarmNotification alarm) {
        return alarmManager.createSignal()
                .putParam(PROGRAM_TITLE, alarm.title)
                .putParam(STATION_NAME, alarm.station)
                .putParam(ALARM_TIME, String.valueOf(alarm.dateTime.getMillis()));
    }

    private void handlePbsScheduleAlarm(Signal signal) {
        final Intent intent = new Intent(context, InitialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent pendingIntent = PendingIntents.getActivity(context, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Both params are put on every signal by createSignal; a signal without them throws here.
        final String title = Objects.requireNonNull(signal.getParam(PROGRAM_TITLE));
        final String stationName = Objects.requireNonNull(signal.getParam(STATION_NAME));

        // An empty station name falls back to the primary station's name in the notification text.
        final String stationTitle = LangUtils.isNotEmpty(stationName)
                ? stationName
                : App.ctx().model().getPrimaryStation().getName();

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "CHANNEL_ID")
                        .setSmallIcon(NotificationHelper.getAppIconId())
                        .setContentTitle(title)
                        .setContentText(context.getString(R.string.program_starts_now, stationTitle))
                        .setContentIntent(pendingIntent)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from Android O on; the channel is created with high
        // importance before the notification is posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("CHANNEL_ID", Res.str(R.string.alarm), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("CHANNEL_ID");
        }

        final Notification notification = notificationBuilder.build();
        notification.defaults = Notification.DEFAULT_ALL;

        // The signal's hash is the notification id, so signals with different hashes show as
        // separate notifications. The signal is cancelled once it has been shown.
        notificationManager.notify(signal.hashCode(), notification);
        signal.cancel();
    }

    /**
     * One reminder: program title, fire time (start minus ten minutes) and station name.
     * Serializable so the set can be written to the alarms file; equals uses all three fields.
     */
    public static class AlarmNotification implements Serializable {
        public final String title;
        public final DateTime dateTime;
        public final String station;

        private AlarmNotification(String title, DateTime dateTime, String station) {
            this.title = title;
            this.dateTime = dateTime;
            this.station = station;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final AlarmNotification that = (AlarmNotification) o;
            return Objects.equals(title, that.title) &&
                    Objects.equals(dateTime, that.dateTime) &&
                    Objects.equals(station, that.station);
        }

        @Override
        public int hashCode() {
            return Objects.hash(title, dateTime);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("title", title)
                    .add("dateTime", dateTime)
                    .add("stationName", station)
                    .toString();
        }

        /**
         * True while the fire time is still in the future; used to drop expired reminders when
         * loading.
         */
        public static boolean isActual(AlarmNotification input) {
            return input.dateTime.isAfterNow();
        }
    }
}
