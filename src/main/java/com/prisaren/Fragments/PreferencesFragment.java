/*
 * Shows three two-way settings (autoplay on launch, HLS or MP3 stream, push notifications) and
 * keeps a check mark beside the chosen option of each pair. Each option view carries an integer
 * tag of 1 or 0, and one click listener per pair turns that tag into a boolean, stores it through
 * Utils, then redraws every check mark from the stored values. Drawing needs both the inflated
 * views and the MainActivity, so whichever of onCreateView and onAttach runs later calls
 * updateView. Changing the stream type also asks the activity to switch streams.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

public class PreferencesFragment extends Fragment {

    public static final String TAG = "CPR PreferencesFragment";

    private View mRootView;

    /**
     * Set only when the attached context is a MainActivity; it stays null for any other context,
     * yet the click listeners and updateView pass it on as it is.
     */
    private MainActivity mMainActivity;

    /**
     * The views come in pairs; the "on" view of each pair is tagged 1 and the "off" view 0. For
     * the stream pair, HLS counts as "on".
     */
    private TextView
            mAutoplayOff,
            mAutoplayOn,
            mStreamHLS,
            mStreamMP3,
            mPushOff,
            mPushOn;

    public static PreferencesFragment newInstance() {
        return new PreferencesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.preferences, container, false);

        TextView title = mRootView.findViewById(R.id.autoplay_header);
        title.setTypeface(FontFactory.getProximaNovaSemiBold());

        mAutoplayOff = mRootView.findViewById(R.id.autoplay_off);
        mAutoplayOff.setTypeface(FontFactory.getProximaNovaBold());
        // Tag 0 is read back by autoplayClicked as false, and tag 1 on mAutoplayOn as true.
        mAutoplayOff.setTag(0);
        mAutoplayOff.setOnClickListener(autoplayClicked);

        mAutoplayOn = mRootView.findViewById(R.id.autoplay_on);
        mAutoplayOn.setTypeface(FontFactory.getProximaNovaBold());
        mAutoplayOn.setTag(1);
        mAutoplayOn.setOnClickListener(autoplayClicked);

        title = mRootView.findViewById(R.id.stream_type_header);
        title.setTypeface(FontFactory.getProximaNovaSemiBold());

        mStreamHLS = mRootView.findViewById(R.id.stream_hls);
        mStreamHLS.setTypeface(FontFactory.getProximaNovaBold());
        // HLS is tagged 1 so that streamClicked stores true for HLS and false for MP3 (tagged 0
        // below).
        mStreamHLS.setTag(1);
        mStreamHLS.setOnClickListener(streamClicked);

        mStreamMP3 = mRootView.findViewById(R.id.stream_mp3);
        mStreamMP3.setTypeface(FontFactory.getProximaNovaBold());
        mStreamMP3.setTag(0);
        mStreamMP3.setOnClickListener(streamClicked);

        title = mRootView.findViewById(R.id.push_notifications_header);
        title.setTypeface(FontFactory.getProximaNovaSemiBold());

        mPushOff = mRootView.findViewById(R.id.push_off);
        mPushOff.setTypeface(FontFactory.getProximaNovaBold());
        mPushOff.setTag(0);
        mPushOff.setOnClickListener(pushClicked);

        mPushOn = mRootView.findViewById(R.id.push_on);
        mPushOn.setTypeface(FontFactory.getProximaNovaBold());
        mPushOn.setTag(1);
        mPushOn.setOnClickListener(pushClicked);

        // Draws the check marks here only if onAttach has already supplied the activity; otherwise
        // onAttach draws them once the views exist.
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
     * For each pair, exactly one view gets the check mark as its right-side drawable and the other
     * gets 0, which clears it. For example, with autoplay stored as true, mAutoplayOn shows the
     * mark and mAutoplayOff shows none. It reads every view field and the activity, so it must run
     * only after both are set.
     */
    private void updateView() {
        boolean autoplay = Utils.shouldPlayOnLaunch(mMainActivity);
        mAutoplayOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, autoplay == false ? R.drawable.selection_check_mark : 0, 0);
        mAutoplayOn.setCompoundDrawablesWithIntrinsicBounds(0, 0, autoplay == true ? R.drawable.selection_check_mark : 0, 0);

        boolean hlsStream = Utils.playHLSStream(mMainActivity);
        mStreamHLS.setCompoundDrawablesWithIntrinsicBounds(0, 0, hlsStream == true ? R.drawable.selection_check_mark : 0, 0);
        mStreamMP3.setCompoundDrawablesWithIntrinsicBounds(0, 0, hlsStream == false ? R.drawable.selection_check_mark : 0, 0);

        boolean pushEnabled = Utils.isPushEnabled(mMainActivity);
        mPushOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, pushEnabled == false ? R.drawable.selection_check_mark : 0, 0);
        mPushOn.setCompoundDrawablesWithIntrinsicBounds(0, 0, pushEnabled == true ? R.drawable.selection_check_mark : 0, 0);
    }

    View.OnClickListener autoplayClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setTag(int) boxed the tag as an Integer, so it is cast back before comparing; tag 1
            // gives true.
            boolean autoplay = ((Integer)view.getTag()) == 1;
            Utils.setPlayOnLaunch(mMainActivity, autoplay);
            updateView();
        }
    };

    View.OnClickListener streamClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean hlsStream = ((Integer)view.getTag()) == 1;
            Utils.setPlayHLSStream(mMainActivity, hlsStream);
            updateView();
            // The new choice is saved before the activity is told to switch, so the stored value
            // already matches the choice when switchStreamTypes runs.
            mMainActivity.switchStreamTypes();
        }
    };

    View.OnClickListener pushClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tag 1 on mPushOn enables push; tag 0 on mPushOff disables it.
            boolean push = ((Integer)view.getTag()) == 1;
            Utils.setPushEnabled(mMainActivity, push);
            updateView();
        }
    };
}
