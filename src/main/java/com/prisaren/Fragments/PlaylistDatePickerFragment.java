/*
 * Shows a date picker that opens on today. When the user sets a day, it reloads the visible
 * playlist screen for that day, or refuses a day in the future.
 */
package com.prisaren.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class PlaylistDatePickerFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), mOnDateSet, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener mOnDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The chosen date keeps the current time of day. Picking today therefore gives a
            // moment just before the comparison below and passes, while tomorrow is later and is
            // refused.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);

            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Browse Playlist")
                        .setMessage("Please select a day in the past.")
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }

            StreamPlaylistFragment sf = (StreamPlaylistFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag(
                            "CPR StreamPlaylistFragment");

            // The playlist screen is found by tag. If it is missing or not visible, the chosen
            // date is dropped.
            if (sf != null && sf.isVisible()) {
                sf.loadPlaylist(calendar);
            }
        }
    };
}
