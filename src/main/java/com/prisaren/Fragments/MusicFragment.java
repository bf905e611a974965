/*
 * Builds the home screen for one music stream, whose name is passed in the fragment arguments. The
 * screen has a featured-stories list, an on-air-now view with a banner for that stream, and
 * buttons that open the full story list or the calendar. initView fills the view only once both
 * the host MainActivity and the inflated root view exist, so onAttach and onCreateView each call
 * it when the other has already run. Only the names "Classical" and "Indie 102.3" choose a feed,
 * banner or story list.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Views.OnAirNow;
import com.prisaren.Views.TopStories;

public class MusicFragment extends Fragment {

    public static final String TAG = "CPR MusicFragment";

    private static final String ARG_STREAM = "ARG_STREAM";
    public static final String CLASSICAL_SCHEDULE_URL =
            "https://www.station.example/classical/schedule?app=1";
    public static final String OPENAIR_SCHEDULE_URL =
            "https://www.station.example/indie/schedule?app=1";

    private MainActivity mActivity;
    private View mRootView;
    private TopStories mTopStories;
    private OnAirNow mOnAirNow;
    private TextView mAllStoriesButton;
    private TextView mCalendarButton;
    private View mOANBanner;

    /**
     * Stores the stream name in the arguments bundle, and every later lookup reads it back from
     * there. Create the fragment through this method rather than the bare constructor, which
     * leaves getArguments() null.
     */
    public static MusicFragment newInstance(String stream) {
        MusicFragment f = new MusicFragment();

        Bundle args = new Bundle();
        args.putString(ARG_STREAM, stream);
        f.setArguments(args);

        return f;
    }

    public MusicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_music, container, false);

        mTopStories = mRootView.findViewById(R.id.top_stories);

        mAllStoriesButton = mRootView.findViewById(R.id.all_stories_button);
        mAllStoriesButton.setTypeface(FontFactory.getProximaNovaBold());
        mAllStoriesButton.setOnClickListener(allStoriesButtonClicked);

        mCalendarButton = mRootView.findViewById(R.id.calendar_button);
        mCalendarButton.setTypeface(FontFactory.getProximaNovaBold());
        mCalendarButton.setOnClickListener(calendarButtonClicked);

        mOnAirNow = mRootView.findViewById(R.id.on_air_now);

        mOANBanner = mRootView.findViewById(R.id.oan_banner);

        // With the usual order, onAttach runs before the view exists and skips initView, so the
        // call happens here. mActivity is null only if the host is not a MainActivity.
        if (mActivity != null) initView();

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
        // Runs initView only when the root view kept in the field was inflated before this attach.
        // On a first attach this check fails and onCreateView does the work.
        if (mRootView != null) initView();
    }

    public void initView() {
        updateNewsFeed();
        // The raw stream name goes to the on-air view unchecked. The banner below changes only for
        // the two known names and otherwise keeps its layout background.
        mOnAirNow.setStream(getArguments().getString(ARG_STREAM));
        final String stream = getArguments().getString(ARG_STREAM);
        if ("Classical".equals(stream)) {
            mOANBanner.setBackgroundResource(R.drawable.classical_oan);
        } else if ("Indie 102.3".equals(stream)) {
            mOANBanner.setBackgroundResource(R.drawable.openair_oan);
        }
    }

    public void resume() {
        updateNewsFeed();
        updateWON();
    }

    public void updateNewsFeed() {
        // The guard lets resume run before the view exists. For any stream other than the two
        // known names, no feed is loaded.
        if (mTopStories != null) {
            final String stream = getArguments().getString(ARG_STREAM);
            if ("Classical".equals(stream)) {
                mTopStories.updateView("https://www.radio-station.example/rss/app/featured_content_classical.rss",
                        ContextCompat.getColor(getContext(), R.color.classical_highlight),
                        getChildFragmentManager());
            } else if ("Indie 102.3".equals(stream)) {
                mTopStories.updateView("https://www.radio-station.example/rss/app/featured_content_openair.rss",
                        ContextCompat.getColor(getContext(), R.color.openair_highlight),
                        getChildFragmentManager());
            }

        }
    }

    public String getStream() {
        return getArguments().getString(ARG_STREAM);
    }

    public void updateWON() {
        if (mOnAirNow != null) mOnAirNow.update();
    }

    private View.OnClickListener allStoriesButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getStream is read again on each click. A stream name other than the two known ones
            // makes this button do nothing.
            if ("Classical".equals(getStream())) {
                mActivity.pushFragment(AllStoriesFragment.newInstance("https://www.radio.example/rss/app/all_classical.rss"),
                                       "CPR AllStoriesFragment",
                                       "Classical",
                                       true);
            } else if ("Indie 102.3".equals(getStream())) {
                mActivity.pushFragment(AllStoriesFragment.newInstance("https://www.radio.example/rss/app/all_openair.rss"),
                                       "CPR AllStoriesFragment",
                                       "Indie 102.3",
                                       true);
            }
        }
    };

    private View.OnClickListener calendarButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the stories button, this passes any stream name through, both to the new
            // CalendarFragment and as the third pushFragment argument.
            mActivity.pushFragment(CalendarFragment.newInstance(getStream()),
                                   "CPR CalendarFragment",
                                   getStream(),
                                   true);
        }
    };
}
