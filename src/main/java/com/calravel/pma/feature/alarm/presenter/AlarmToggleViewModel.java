/*
 * Backs an alarm on/off toggle with a time field, exposing three LiveData holders for the view:
 * the displayed time text, the on/off state, and an hour/minute pair for a time picker. Every read
 * of the alarm time goes through getAlarmTimeOrDefault, which asks AlarmService for the stored
 * Date and falls back to the next 06:00. Picking a time stores it and reschedules it if the alarm
 * setting is on. Toggling enables or disables the alarm and shows a toast. The text and state
 * holders stay empty until updateView or another handler sets them.
 */
package com.calravel.pma.feature.alarm.presenter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.func.Tuple2;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.feature.alarm.data.AlarmService;
import com.calravel.pma.feature.alarm.interactor.ChangeAlarmTimeUseCase;

import java.time.LocalTime;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class AlarmToggleViewModel extends ViewModel {
    /**
     * The initializer supplies a service during construction, and the members injector then
     * replaces it with the injected one.
     */
    @Inject
    AlarmService alarmService = Dependencies.injectField();

    private final MutableLiveData<String> timeText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    /**
     * Set only by onTimeTextClick, carrying (hour of day 0-23, minute) taken from the current
     * alarm time.
     */
    private final MutableLiveData<Tuple2<Integer, Integer>> timePicker = new MutableLiveData<>();
    private final ChangeAlarmTimeUseCase changeAlarmTime;

    @Inject
    AlarmToggleViewModel(ChangeAlarmTimeUseCase changeAlarmTime) {
        this.changeAlarmTime = changeAlarmTime;
    }

    public MutableLiveData<String> getTimeText() { return timeText; }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<Tuple2<Integer, Integer>> getTimePicker() {
        return timePicker;
    }

    public void onTimeTextClick() {
        Date date = getAlarmTimeOrDefault();
        Tuple2<Integer, Integer> hourMinute = date2hm(date);

        timePicker.setValue(hourMinute);
    }

    public void onToggleClick(boolean isOn) {
        if (isOn) {
            enableAlarm();
        } else {
            disableAlarm();
        }
    }

    public void onTimeSelect(int hourOfDay, int minute) {
        changeAlarmTime.invoke(LocalTime.of(hourOfDay, minute));

        // hm2date turns 07:30 chosen at 09:00 into 07:30 tomorrow, so the stored Date is not
        // earlier than now.
        Date date = hm2date(hourOfDay, minute);
        alarmService.saveAlarmTime(date);
        setTimeText(date);

        // The new time is scheduled only when the alarm setting is on; otherwise it is just stored
        // and shown.
        if (App.getSettings().isAlarmEnabled())
            enableAlarm();
    }

    public void updateView() {
        setTimeText(getAlarmTimeOrDefault());
        enabled.setValue( App.getSettings().isAlarmEnabled() );
    }

    private void setTimeText(Date date) {
        // SHORT style follows the default locale, giving something like 7:30 AM or 07:30, with no
        // date part.
        DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);
        String timeText = timeInstance.format(date);

        this.timeText.setValue(timeText);
    }

    /**
     * A stored time can lie in the past (saved days ago), so it is pushed ahead a day at a time
     * before scheduling; 07:00 read at 09:00 becomes 07:00 tomorrow.
     */
    private void enableAlarm() {
        Date date = getAlarmTimeOrDefault();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar now = Calendar.getInstance();
        while (calendar.before(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        alarmService.enableAlarm(calendar.getTime());

        this.enabled.setValue(true);

        App.toast(R.string.alarm_enabled);
    }

    private void disableAlarm() {
        alarmService.disableAlarm();

        this.enabled.setValue(false);

        App.toast(R.string.remove_alarm);
    }

    /**
     * Returns a stored time unchanged even if it is past, so callers that schedule must roll it
     * forward themselves.
     */
    private Date getAlarmTimeOrDefault() {
        Date alarmTime = alarmService.restoreAlarmTime();
        if (alarmTime != null) {
            return alarmTime;
        }

        return defaultTime();
    }


    private static Date defaultTime() {
        return hm2date(6, 0);
    }

    // Next occurrence of the given time of day: today, or tomorrow if it has already passed
    private static Date hm2date(int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        if (cal.before(now)) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return cal.getTime();
    }

    /**
     * Reads the 24-hour hour and the minute in the default time zone and drops the date, so 07:30
     * on any day gives (7, 30).
     */
    private static Tuple2<Integer, Integer> date2hm(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return Tuple.of(
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE)
        );
    }
}
