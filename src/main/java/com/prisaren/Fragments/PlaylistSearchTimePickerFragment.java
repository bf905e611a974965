/*
 * Shows a time picker dialog and passes the chosen hour and minute to the visible
 * PlaylistSearchFragment as its start or end search time, depending on the boolean argument set in
 * newInstance.
 */
package com.prisaren.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public class PlaylistSearchTimePickerFragment extends DialogFragment {

    private static final String ARG_IS_START_DATE = "ARG_IS_START_DATE";

    private TimePickerDialog.OnTimeSetListener mOnTimeSet = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // Only the hour, minute and second are replaced, so the calendar keeps today's date;
            // PlaylistSearchFragment formats just the time part.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // As with the date picker, the form is looked up by TAG, and the time is dropped if
            // the form is missing or hidden.
            PlaylistSearchFragment fragment = (PlaylistSearchFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PlaylistSearchFragment.TAG);
            if (fragment != null && fragment.isVisible()) {
                fragment.setSearchTime(calendar, getArguments().getBoolean(ARG_IS_START_DATE));
            }
        }
    };

    public static PlaylistSearchTimePickerFragment newInstance(boolean isStartTimePicker) {
        PlaylistSearchTimePickerFragment fragment = new PlaylistSearchTimePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_START_DATE, isStartTimePicker);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaylistSearchTimePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens at midnight, 0:00, not at the current time, in 12-hour mode because the last
        // argument turns off the 24-hour view.
        return new TimePickerDialog(getActivity(), mOnTimeSet, 0, 0, false);
    }
}
