/*
 * Shows a dialog for one alarm, kept in shared preferences under three keys: the displayed time,
 * the chosen stream name and a set timestamp. The alarm counts as on only when the timestamp is
 * positive. The button listeners write these preferences, set or cancel the alarm through Utils,
 * ask MainActivity to refresh its alarm text, and call updateView. updateView redraws the whole
 * dialog from the preferences alone. Picking a time opens AlarmTimePickerFragment, which saves the
 * new time and refreshes this dialog if it is visible under TAG. updateView needs both the
 * activity and the views, so it is called from onAttach and onCreateView, each checking that the
 * other part is ready.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmFragment extends DialogFragment {

    public static final String TAG = "CPR AlarmFragment";

    /**
     * Holds the time as a 12-hour text such as "07:30 PM". An empty value means no alarm is set.
     */
    public static final String ALARM_TIME = "ALARM_TIME";
    public static final String ALARM_STREAM = "ALARM_STREAM"; // either News, Classical or Indie 102.3
    /**
     * Zero means the alarm is off. The value from Utils.getAlarmSetMs means it is on.
     */
    public static final String ALARM_SET_MS = "ALARM_SET_MS";

    private ImageView mDeleteButton;
    private ImageView mToggleButton;
    private TextView mAlarmTimeText;
    private TextView mNewsButton;
    private TextView mClassicalButton;
    private TextView mOpenAirButton;

    private MainActivity mMainActivity;

    private View mRootView;

    public static AlarmFragment newInstance() {
        AlarmFragment frg = new AlarmFragment();
        Bundle args = new Bundle();
        frg.setArguments(args);
        // Sets the dialog to show without a title bar.
        frg.setStyle(STYLE_NO_TITLE, 0);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.alarm, container, false);

        TextView textView = mRootView.findViewById(R.id.header_text);
        if (textView != null) {
            textView.setTypeface(FontFactory.getProximaNovaBold());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        textView = mRootView.findViewById(R.id.alarm_time_header_text);
        textView.setTypeface(FontFactory.getProximaNovaSemiBold());

        mAlarmTimeText = mRootView.findViewById(R.id.alarm_time_text);
        mAlarmTimeText.setTypeface(FontFactory.getProximaNovaBold());

        textView = mRootView.findViewById(R.id.alarm_stream_header_text);
        textView.setTypeface(FontFactory.getProximaNovaSemiBold());

        mNewsButton = mRootView.findViewById(R.id.news_button);
        mNewsButton.setTypeface(FontFactory.getProximaNovaBold());
        mNewsButton.setTag("News");
        mNewsButton.setOnClickListener(streamClicked);

        mClassicalButton = mRootView.findViewById(R.id.classical_button);
        mClassicalButton.setTypeface(FontFactory.getProximaNovaBold());
        mClassicalButton.setTag("Classical");
        mClassicalButton.setOnClickListener(streamClicked);

        mOpenAirButton = mRootView.findViewById(R.id.openair_button);
        mOpenAirButton.setTypeface(FontFactory.getProximaNovaBold());
        mOpenAirButton.setTag("Indie 102.3");
        mOpenAirButton.setOnClickListener(streamClicked);

        mDeleteButton = mRootView.findViewById(R.id.cancel_button);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the time and zeroing the timestamp is what updateView reads as no
                // alarm, so the delete button and the toggle are hidden afterwards.
                PrefHelper.savePref(mMainActivity, ALARM_TIME, "");
                PrefHelper.savePref(mMainActivity, ALARM_SET_MS, 0L);

                Utils.cancelAlarm(mMainActivity);
                mMainActivity.updateAlarmText();

                updateView();
            }
        });

        mToggleButton = mRootView.findViewById(R.id.toggle_button);
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first, and the stored timestamp then follows the
                // new state: the value from getAlarmSetMs when on, 0 when off.
                mToggleButton.setSelected(!mToggleButton.isSelected());
                PrefHelper.savePref(mMainActivity, ALARM_SET_MS, mToggleButton.isSelected() ? Utils.getAlarmSetMs(mMainActivity) : 0L);

                if (mToggleButton.isSelected()) {
                    Utils.setAlarm(mMainActivity);
                } else {
                    Utils.cancelAlarm(mMainActivity);
                }

                mMainActivity.updateAlarmText();
                mAlarmTimeText.setSelected(mToggleButton.isSelected());
            }
        });

        mRootView.findViewById(R.id.alarm_time_button).setOnClickListener(timeClicked);

        // mMainActivity stays null until onAttach. If it is still null here, the call in onAttach
        // redraws the view later.
        if (mMainActivity != null) {
            updateView();
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }

        // On a first attach there is no view yet, so this redraw runs only when the views already
        // exist.
        if (mRootView != null) {
            updateView();
        }
    }

    View.OnClickListener timeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts at the current time, which is used when no time can be read back.
            Calendar c = Calendar.getInstance();

            AlarmTimePickerFragment newFragment = new AlarmTimePickerFragment();

            int hour = -1;
            int min = -1;

            // Use the current set time if there is one
            String timeString = PrefHelper.getSharedPreferences(mMainActivity).getString(ALARM_TIME, "");
            // The stored text is lower-cased and parsed with a 12-hour pattern. For example,
            // "07:30 PM" gives hour 19 and minute 30. Only the hour and minute are read from the
            // parsed date.
            if (!timeString.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                try {
                    c.setTime(sdf.parse(timeString.toLowerCase()));
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    min = c.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // When no time is stored or parsing failed, c still holds the current time, so the
            // picker opens at now.
            if (hour == -1 || min == -1) {
                hour = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            }

            Bundle bundle = new Bundle();
            // These keys match the ones AlarmTimePickerFragment reads in setArguments.
            bundle.putInt("hour", hour);
            bundle.putInt("minute", min);
            newFragment.setArguments(bundle);

            newFragment.show(getActivity().getSupportFragmentManager(), "Time Picker");
        }
    };

    View.OnClickListener streamClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the stream name set in onCreateView, so the saved value always equals one
            // of the buttons' tags.
            String stream = (String) v.getTag();
            PrefHelper.savePref(mMainActivity, ALARM_STREAM, stream);
            updateView();
        }
    };

    /**
     * Update the view showing the alarm time and toggle button
     */
    public void updateView() {
        // Before onCreateView has run there are no views to update.
        if (mAlarmTimeText == null) {
            return;
        }

        int resId = 0;
        String alarmTime = PrefHelper.getSharedPreferences(mMainActivity).getString(ALARM_TIME, "");
        // With no time stored, the text shows an add icon and a prompt, and there is nothing to
        // delete or toggle.
        if (alarmTime.isEmpty()) {
            resId = R.drawable.add;
            mAlarmTimeText.setText("Set Alarm Time");
            mDeleteButton.setVisibility(View.GONE);
            mToggleButton.setVisibility(View.GONE);
        } else {
            mAlarmTimeText.setText(alarmTime);
            mDeleteButton.setVisibility(View.VISIBLE);
            mToggleButton.setVisibility(View.VISIBLE);
            mToggleButton.setSelected(PrefHelper.getSharedPreferences(mMainActivity).getLong(ALARM_SET_MS, 0L) > 0L);
        }

        mAlarmTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        // The time text is highlighted only when an alarm exists and is switched on.
        mAlarmTimeText.setSelected(mToggleButton.getVisibility() == View.VISIBLE && mToggleButton.isSelected());

        // The default is "News", so with no stored choice the first button gets the check mark.
        // Each button is checked only when its tag equals the stored name.
        String stream = PrefHelper.getSharedPreferences(mMainActivity).getString(ALARM_STREAM, "News");

        mNewsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, stream.equals(mNewsButton.getTag()) ? R.drawable.selection_check_mark : 0, 0);
        mClassicalButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, stream.equals(mClassicalButton.getTag()) ? R.drawable.selection_check_mark : 0, 0);
        mOpenAirButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, stream.equals(mOpenAirButton.getTag()) ? R.drawable.selection_check_mark : 0, 0);
    }

}
