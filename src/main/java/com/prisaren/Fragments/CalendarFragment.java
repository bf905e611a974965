/*
 * Builds a bare list view, asks the calendar API for events from now to one month ahead, and fills
 * the list with a CalendarAdapter when the answer comes. The stream name is kept in the arguments,
 * where it picks the calendar and is handed to the adapter.
 */
package com.prisaren.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisaren.Adapters.CalendarAdapter;
import com.prisaren.Models.Calendar;
import com.prisaren.Utils.CalendarApiClient;
import com.prisaren.Views.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The stream's events calendar for the coming month, one section per day with its header pinned
 * while scrolling. Only "Classical" has its own calendar; any other stream shows the Open Air one.
 */
public class CalendarFragment extends Fragment {
    private static final String ARG_STREAM = "ARG_STREAM";

    private PinnedSectionListView mListView;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters.
     */
    public static CalendarFragment newInstance(String stream) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM, stream);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new PinnedSectionListView(getContext());

        // XXX prints the zone offset with a colon, such as -07:00, or Z at UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        java.util.Calendar time = java.util.Calendar.getInstance();
        String timeMin = format.format(time.getTime());
        // Calendar.add clamps to the month's last day, so the 31st followed by a 30-day month ends
        // on the 30th.
        time.add(java.util.Calendar.MONTH, 1);
        String timeMax = format.format(time.getTime());
        // Any argument other than exactly "Classical", including null, takes the else branch.
        if ("Classical".equals(getArguments().getString(ARG_STREAM))) {
            CalendarApiClient.getCalendarApiClient().getClassicalCalendar(timeMin, timeMax, mCalendarCallback);
        } else {
            CalendarApiClient.getCalendarApiClient().getOpenAirCalendar(timeMin, timeMax, mCalendarCallback);
        }
        return mListView;
    }

    /**
     * Initialized with the fragment, so it already exists when onCreateView passes it on.
     */
    private Callback<Calendar> mCalendarCallback = new Callback<Calendar>() {
        @Override
        public void success(Calendar calendar, Response response) {
            // The answer may arrive after the fragment is detached, when getContext() is null;
            // such answers are dropped.
            if (isAdded()) {
                mListView.setAdapter(new CalendarAdapter(getContext(), calendar, getArguments().getString(ARG_STREAM)));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the list stays empty, and the error is only logged.
            Log.e("CPR", "Can't load the calendar.", error);
        }
    };
}
