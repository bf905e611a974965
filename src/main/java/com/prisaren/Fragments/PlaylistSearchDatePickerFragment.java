/*
 * Shows a date picker dialog that opens on today's date and passes the chosen day to the visible
 * PlaylistSearchFragment as its start or end search date, as chosen by the boolean argument set in
 * newInstance. Days after the current moment are rejected with an alert and are not passed on.
 */
package com.prisaren.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class PlaylistSearchDatePickerFragment extends DialogFragment {

    private static final String ARG_IS_START_DATE = "ARG_IS_START_DATE";

    private DatePickerDialog.OnDateSetListener mOnDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The calendar starts at the current moment, so only the date changes and the time of
            // day stays at now. Picking today therefore compares as not later than the second now
            // below and is accepted, while tomorrow is rejected. The month is zero-based, as the
            // picker supplies it.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // If user selects a date in the future, show an error
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                new AlertDialog.Builder(datePicker.getContext())
                        .setTitle("Browse Playlist")
                        .setMessage("Please select a day in the past.")
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }
            // Looks the search form up by its TAG on each pick instead of keeping a reference to
            // it. If the form is missing or hidden, the picked date is dropped without any
            // message.
            PlaylistSearchFragment fragment = (PlaylistSearchFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PlaylistSearchFragment.TAG);
            if (fragment != null &&fragment.isVisible()) {
                fragment.setSearchDate(calendar, getArguments().getBoolean(ARG_IS_START_DATE));
            }
        }
    };

    public static PlaylistSearchDatePickerFragment newInstance(boolean isStartDatePicker) {
        PlaylistSearchDatePickerFragment fragment = new PlaylistSearchDatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_START_DATE, isStartDatePicker);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaylistSearchDatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), mOnDateSet, year, month, day);
    }
}
