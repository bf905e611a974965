/*
 * Backs a sleep-timer toggle. The user picks a duration in hours and minutes, and switching on
 * schedules AlarmService's sleep timer that far from now and marks it enabled in settings.
 * Settings hold the last chosen duration as total minutes, which are split back into hours and
 * minutes on construction and when a countdown finishes. While the timer is enabled and its stored
 * end lies ahead, a one-second countdown shows the time remaining; otherwise the text shows the
 * chosen duration. As a lifecycle observer it refreshes on resume and stops the countdown on
 * pause.
 */
package com.calravel.pma.feature.alarm.presenter;

import android.os.CountDownTimer;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.func.Tuple2;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.feature.alarm.data.AlarmService;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

public class SleepTimerToggleViewModel extends ViewModel implements DefaultLifecycleObserver {
    @Inject
    AlarmService alarmService = Dependencies.injectField();

    private final MutableLiveData<String> timeText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    private final MutableLiveData<Tuple2<Integer, Integer>> timePicker = new MutableLiveData<>();

    private int hours;
    private int minutes;

    /**
     * Set by startCountDownTimer and cleared only by stopCountDownTimer.
     */
    private SleepTimer cdt;

    @Inject
    SleepTimerToggleViewModel() {
        restoreUserInputMinutes();
    }

    public MutableLiveData<String> getTimeText() {
        return timeText;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<Tuple2<Integer, Integer>> getTimePicker() {
        return timePicker;
    }

    public void onTimeTextClick() {
        timePicker.setValue(Tuple.of(hours, minutes));
    }

    public void onToggleClick(boolean inOn) {
        if (inOn) {
            // A zero duration has nothing to schedule, so the picker value is posted instead;
            // updateView below then shows the stored enabled state again.
            if (hours > 0 || minutes > 0) {
                scheduleTimer();
            } else {
                onTimeTextClick();
            }
        }
        else if (App.getSettings().isSleepTimerEnabled()) {
            App.toast(R.string.remove_sleep_timer);

            alarmService.disableSleepTimer();
            App.getSettings().setSleepTimerEnabled(false);
        }

        updateView();
    }

    public void onTimeSelect(int hourOfDay, int minutes) {
        this.hours = hourOfDay;
        this.minutes = minutes;

        // For example, 1 h 30 m gives 90 minutes and 5,400,000 ms, and settings keep the 90.
        int totalMinutes = hourOfDay * 60 + minutes;
        long totalMillis = TimeUnit.MINUTES.toMillis(totalMinutes);

        App.getSettings().sleepTimerUserInputMinutes.set(totalMinutes);

        // An enabled timer is moved to the new duration counted from now, not from when it was
        // first started.
        if (App.getSettings().isSleepTimerEnabled()) {
            long when = Instant.now()
                    .plus(hours, ChronoUnit.HOURS)
                    .plus(minutes, ChronoUnit.MINUTES)
                    .toEpochMilli();

            alarmService.enableSleepTimer(when);
        }

        updateTimeText();

        // Restart a running countdown with the new duration
        if (cdt != null) {
            startCountDownTimer(totalMillis);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        updateView();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        stopCountDownTimer();
    }

    private void scheduleTimer() {
        long when = Instant.now()
                .plus(hours, ChronoUnit.HOURS)
                .plus(minutes, ChronoUnit.MINUTES)
                .toEpochMilli();

        alarmService.enableSleepTimer(when);
        App.getSettings().setSleepTimerEnabled(true);

        if (!App.getAudioService().isPlaying()) {
            AlarmService.goOff();
        }
    }

    private void restoreUserInputMinutes() {
        int minutes = App.getSettings().sleepTimerUserInputMinutes.get();

        // Splits the stored total minutes back into hours and minutes, so 95 becomes 1 h 35 m.
        this.hours = minutes / 60;
        this.minutes = minutes % 60;
    }

    public void updateView() {
        boolean enabled = App.getSettings().isSleepTimerEnabled();
        long time = App.getSettings().sleepTimerTime.get();

        long now = Instant.now().toEpochMilli();

        // A countdown runs only for an enabled timer whose stored end is still ahead; a past or
        // disabled timer shows the chosen duration instead.
        if (enabled && time > now) {
            startCountDownTimer(time - now);
        } else {
            stopCountDownTimer();
            updateTimeText();
        }

        this.enabled.setValue(enabled);
    }

    private void updateTimeText() {
        String formattedTime = formatDuration(Duration.ofHours(hours).plusMinutes(minutes));
        updateTimeText(formattedTime);
    }

    void updateTimeText(long millisUntilFinished) {
        // Integer division drops the partial second, so 59,999 ms left shows as 0h 00m 59s.
        String formattedTime = formatDuration(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
        updateTimeText(formattedTime);
    }

    private void updateTimeText(String formattedTime) {
        timeText.setValue(formattedTime);
    }

    private void startCountDownTimer(long millis) {
        // Cancelling first means only one countdown drives the text.
        stopCountDownTimer();
        cdt = new SleepTimer(millis);
        cdt.start();
    }

    private void stopCountDownTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        cdt = null;
    }

    private static String formatDuration(Duration duration) {
        return formatDuration(duration.getSeconds());
    }

    private static String formatDuration(long secondsTotal) {
        // Formats the absolute value and then restores the sign, so -3,725 s gives -1h 02m 05s;
        // hours are not padded.
        long seconds = Math.abs(secondsTotal);

        String text = String.format("%dh %02dm %02ds",
                seconds / 3600,
                (seconds % 3600) / 60,
                seconds % 60);

        return secondsTotal < 0 ? "-" + text : text;
    }

    private class SleepTimer extends CountDownTimer {

        SleepTimer(long millisInFuture) {
            // Ticks roughly every 1,000 ms, and each tick rewrites the remaining-time text.
            super(millisInFuture, 1_000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateTimeText(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the text goes back to the chosen duration and the toggle
            // shows off; settings are not changed here.
            restoreUserInputMinutes();
            updateTimeText();

            enabled.setValue(false);
        }
    }
}
