/*
 * Builds the news home screen. It has a featured-stories list, buttons that open the full story
 * list or editors' picks, and three listen buttons that each choose a stream and start playback. A
 * title line shows what is on air, as reported by the activity's getWONNews. initView fills the
 * view once both the host MainActivity and the inflated root exist, whichever of onAttach and
 * onCreateView comes second. The title text is saved with the instance state and shown again on
 * re-creation, in place of a fresh lookup from the activity.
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
import com.prisaren.Models.StreamData;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;
import com.prisaren.Views.TopStories;

public class NewsFragment extends Fragment {

    public static final String TAG = "CPR NewsFragment";

    private static final String STATE_NEWS_TITLE = "STATE_NEWS_TITLE";

    private MainActivity mActivity;
    private View mRootView;
    private TopStories mTopStories;
    private TextView mAllStoriesButton;
    private TextView mEditorsPicksButton;
    private TextView mNewsTitle;
    private String mNewsTitleText;
    /**
     * Set only when onCreate receives saved state and never reset afterwards, so every later
     * initView call on this instance prefers the saved title.
     */
    private boolean mFromSavedInstanceState;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mNewsTitleText = savedInstanceState.getString(STATE_NEWS_TITLE);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_news, container, false);

        mTopStories = mRootView.findViewById(R.id.top_stories);

        mAllStoriesButton = mRootView.findViewById(R.id.all_stories_button);
        mAllStoriesButton.setTypeface(FontFactory.getProximaNovaBold());
        mAllStoriesButton.setOnClickListener(allStoriesButtonClicked);

        mEditorsPicksButton = mRootView.findViewById(R.id.editors_picks_button);
        mEditorsPicksButton.setTypeface(FontFactory.getProximaNovaBold());
        mEditorsPicksButton.setOnClickListener(editorsPicksButtonClicked);

        TextView listen = mRootView.findViewById(R.id.listen_button_text);
        listen.setTypeface(FontFactory.getProximaNovaBold());
        View listenButton = mRootView.findViewById(R.id.listen_button);
        listenButton.setOnClickListener(listenButtonClicked);

        TextView nprListenButton = mRootView.findViewById(R.id.npr_listen_button);
        nprListenButton.setTypeface(FontFactory.getProximaNovaBold());
        nprListenButton.setOnClickListener(nprListenButtonClicked);

        TextView cprListenButton = mRootView.findViewById(R.id.cpr_listen_button);
        cprListenButton.setTypeface(FontFactory.getProximaNovaBold());
        cprListenButton.setOnClickListener(cprListenButtonClicked);

        mNewsTitle = mRootView.findViewById(R.id.news_title);
        mNewsTitle.setTypeface(FontFactory.getAdelle());

        TextView nprHourly = mRootView.findViewById(R.id.npr_hourly_news);
        nprHourly.setTypeface(FontFactory.getProximaNovaBold());

        TextView cprHourly = mRootView.findViewById(R.id.cpr_hourly_news);
        cprHourly.setTypeface(FontFactory.getProximaNovaBold());

        // mActivity is null here only when onAttach saw a host other than MainActivity. In that
        // case the view is left unfilled.
        if (mActivity != null) initView();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever is currently displayed, which may be the empty string set by updateWON.
        if (mNewsTitle != null && mNewsTitle.getText() != null) {
            outState.putString(STATE_NEWS_TITLE, mNewsTitle.getText().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
        if (mRootView != null) initView();
    }

    private void initView() {
        updateNewsFeed();
        // A missing or empty saved title falls through to updateWON, which reads current data from
        // the activity.
        if (mFromSavedInstanceState && mNewsTitleText != null && mNewsTitleText.length() > 0) {
            mNewsTitle.setText(mNewsTitleText);
        } else {
            updateWON();
        }
    }

    public void resume() {
        updateNewsFeed();
        updateWON();
    }

    public void updateNewsFeed() {
        // The guard lets resume run before the view exists. The feed here is one fixed address and
        // does not depend on any argument.
        if (mTopStories != null) {
            mTopStories.updateView("https://www.radio-station.example/rss/app/featured_content_news.rss",
                                   ContextCompat.getColor(getContext(), R.color.news_highlight),
                                   getChildFragmentManager());
        }
    }

    public void updateWON() {
        StreamData won = mActivity.getWONNews();
        if (won != null && won.getTitle() != null && !won.getTitle().isEmpty()) {
            mNewsTitle.setText(won.getTitle());
        } else if (won != null && won.getLine_1() != null && !won.getLine_1().isEmpty()) {
            mNewsTitle.setText(won.getLine_1());
        } else
            mNewsTitle.setText("");
    }

    private View.OnClickListener allStoriesButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both story buttons pass "News" as the third pushFragment argument. They differ only
            // in the feed address given to AllStoriesFragment.
            mActivity.pushFragment(AllStoriesFragment.newInstance("https://www.radio.example/rss/app/all_news.rss"),
                                   "CPR AllStoriesFragment",
                                   "News",
                                   true);
        }
    };

    private View.OnClickListener editorsPicksButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.pushFragment(AllStoriesFragment.newInstance("https://www.radio.example/rss/app/featured_content_editorspicks.rss"),
                                   "CPR AllStoriesFragment",
                                   "News",
                                   true);
        }
    };

    private View.OnClickListener listenButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the three listen handlers records its stream name through Utils first and
            // only then calls playStream on the activity.
            Utils.setCurrentStream(mActivity, "News");
            mActivity.playStream();
        }
    };

    private View.OnClickListener nprListenButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.setCurrentStream(mActivity, "NPR Hourly News");
            mActivity.playStream();
        }
    };

    private View.OnClickListener cprListenButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.setCurrentStream(mActivity, "CPR Hourly News");
            mActivity.playStream();
        }
    };

}
