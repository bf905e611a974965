/*
 * Shows a 12-hour time picker that opens at the hour and minute passed in. When the user confirms,
 * it saves the time and a set timestamp, sets the alarm, and refreshes MainActivity and the
 * AlarmFragment if that dialog is visible.
 */
package com.prisaren.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.prisaren.MainActivity;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmTimePickerFragment extends DialogFragment {

    private int mHour;
    private int mMinute;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The values are captured when the arguments are set. A missing key reads as 0.
        mHour = args.getInt("hour");
        mMinute = args.getInt("minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePickerDialog dialog = new TimePickerDialog(
                getActivity(),
                mOnTimeSet,
                mHour,
                mMinute,
                false);

        return dialog;
    }

    private TimePickerDialog.OnTimeSetListener mOnTimeSet = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker tp, int hour, int min) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, 0);

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            // Saved upper-cased in the format AlarmFragment parses. For example, hour 19 and
            // minute 5 become "07:05 PM".
            PrefHelper.savePref(getActivity(), AlarmFragment.ALARM_TIME, sdf.format(cal.getTime()).toUpperCase());
            PrefHelper.savePref(getActivity(), AlarmFragment.ALARM_SET_MS, Utils.getAlarmSetMs(getActivity()));

            Utils.setAlarm(getActivity());

            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.updateAlarmText();

            // The alarm dialog is found by its TAG and redrawn only when it is visible.
            AlarmFragment alarmFragment = (AlarmFragment) getActivity().getSupportFragmentManager().findFragmentByTag(AlarmFragment.TAG);
            if (alarmFragment != null && alarmFragment.isVisible()) {
                alarmFragment.updateView();
            }
        }
    };
}
