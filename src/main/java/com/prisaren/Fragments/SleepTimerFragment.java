/*
 * Offers a sleep timer dialog with choices of off, 5, 10, 15, 30, 45 or 60 minutes. Each choice
 * view is tagged with its delay in milliseconds. A click saves that delay and the current time to
 * shared preferences, redraws the check marks, and asks MainActivity to start the timer.
 * updateView marks whichever row has a tag equal to the stored delay. As with other fragments that
 * need the activity, the first draw happens in whichever of onCreateView and onAttach runs later.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;

public class SleepTimerFragment extends DialogFragment {

    public static final String TAG = "CPR SleepTimerFragment";

    // fields for saving shared preference values
    public static final String SLEEP_TIMER_SETTING = "SLEEP_TIMER_SETTING";
    /**
     * Stored as milliseconds from System.currentTimeMillis each time a choice is made, so the
     * saved delay and this time together record when that delay was chosen.
     */
    public static final String SLEEP_TIMER_START_TIME = "SLEEP_TIMER_START_TIME";

    private MainActivity mMainActivity;

    private View mRootView;

    private TextView
            mOff,
            mIn5,
            mIn10,
            mIn15,
            mIn30,
            mIn45,
            mIn60;

    /**
     * The arguments bundle is empty. STYLE_NO_TITLE removes the dialog's title bar, and a theme of
     * 0 keeps the default dialog theme.
     */
    public static SleepTimerFragment newInstance() {
        SleepTimerFragment fragment = new SleepTimerFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.sleep_timer, container, false);

        final TextView header = mRootView.findViewById(R.id.header_text);
        if(header != null) {
            header.setTypeface(FontFactory.getProximaNovaBold());
            // Tapping the header only closes the dialog; the stored setting is left as it was.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        mOff = mRootView.findViewById(R.id.off);
        mOff.setTypeface(FontFactory.getProximaNovaBold());
        // Tags are delays in milliseconds: "off" is 0, 5 minutes is 5*60*1000 = 300000, and the
        // largest, 60 minutes, is 3600000, which fits in an int.
        mOff.setTag(0 * 60 * 1000);
        mOff.setOnClickListener(timeClicked);

        mIn5 = mRootView.findViewById(R.id.in5);
        mIn5.setTypeface(FontFactory.getProximaNovaBold());
        mIn5.setTag(5 * 60 * 1000);
        mIn5.setOnClickListener(timeClicked);

        mIn10 = mRootView.findViewById(R.id.in10);
        mIn10.setTypeface(FontFactory.getProximaNovaBold());
        mIn10.setTag(10 * 60 * 1000);
        mIn10.setOnClickListener(timeClicked);

        mIn15 = mRootView.findViewById(R.id.in15);
        mIn15.setTypeface(FontFactory.getProximaNovaBold());
        mIn15.setTag(15 * 60 * 1000);
        mIn15.setOnClickListener(timeClicked);

        mIn30 = mRootView.findViewById(R.id.in30);
        mIn30.setTypeface(FontFactory.getProximaNovaBold());
        mIn30.setTag(30 * 60 * 1000);
        mIn30.setOnClickListener(timeClicked);

        mIn45 = mRootView.findViewById(R.id.in45);
        mIn45.setTypeface(FontFactory.getProximaNovaBold());
        mIn45.setTag(45 * 60 * 1000);
        mIn45.setOnClickListener(timeClicked);

        mIn60 = mRootView.findViewById(R.id.in60);
        mIn60.setTypeface(FontFactory.getProximaNovaBold());
        mIn60.setTag(60 * 60 * 1000);
        mIn60.setOnClickListener(timeClicked);

        // Draws the check marks now only if onAttach has already set the activity; otherwise
        // onAttach draws them.
        if(mMainActivity != null) {
            updateView();
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }

        if(mRootView != null) {
            updateView();
        }
    }

    /**
     * Public and guarded on mOff, so callers may invoke it before the views exist and it simply
     * returns. A missing preference defaults to 0, which matches mOff's tag, so "off" is checked.
     * A stored value that matches no tag leaves every row unchecked. Each tag is unboxed from
     * Integer with an int cast.
     */
    public void updateView() {
        if(mOff == null) {
            return;
        }

        int sleepTimerSetting = PrefHelper.getSharedPreferences(mMainActivity).getInt(SLEEP_TIMER_SETTING, 0);
        mOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mOff.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn5.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn5.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn10.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn10.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn15.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn15.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn30.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn30.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn45.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn45.getTag() ? R.drawable.selection_check_mark : 0, 0);
        mIn60.setCompoundDrawablesWithIntrinsicBounds(0, 0, sleepTimerSetting == (int)mIn60.getTag() ? R.drawable.selection_check_mark : 0, 0);
    }

    View.OnClickListener timeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delay is written first as an int taken from the tag, then the start time as a
            // long.
            PrefHelper.savePref(mMainActivity, SLEEP_TIMER_SETTING, (int)view.getTag());
            PrefHelper.savePref(mMainActivity, SLEEP_TIMER_START_TIME, System.currentTimeMillis());

            updateView();
            // Both preferences are written before startSleepTimer runs. Choosing "off" still calls
            // it, with a stored delay of 0.
            mMainActivity.startSleepTimer();
        }
    };
}
