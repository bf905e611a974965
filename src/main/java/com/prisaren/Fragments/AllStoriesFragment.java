/*
 * Lists the stories of one of four known feeds, chosen by the URL passed to newInstance.
 * updateListAdapter picks MainActivity's cached feed and a highlight color by URL, then fills an
 * AllStoriesAdapter. It does nothing until onViewCreated sets mViewCreated, so onViewCreated fills
 * the list if onAttach ran too early. updateNewsFeed refreshes the list only for this fragment's
 * own URL. Tapping a story opens its link in a WebViewFragment tagged with a stream name derived
 * from the URL.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.prisaren.Adapters.AllStoriesAdapter;
import com.prisaren.MainActivity;
import com.prisaren.Models.RssFeed;
import com.prisaren.R;
import com.prisaren.Utils.Utils;

public class AllStoriesFragment extends ListFragment {
    public static final String TAG = "CPR AllStoriesFragment";

    private MainActivity mMainActivity;

    private static final String ARG_FEED_URL = "ARG_FEED_URL";

    private static final String ALL_NEWS_FEED = "https://www.radio.example/rss/app/all_news.rss";
    private static final String ALL_CLASSICAL_FEED = "https://www.radio.example/rss/app/all_classical.rss";
    private static final String ALL_OPEN_AIR_FEED = "https://www.radio.example/rss/app/all_openair.rss";
    private static final String EDITORS_PICKS_FEED = "https://www.radio.example/rss/app/featured_content_editorspicks.rss";

    /**
     * Copied from the arguments in onAttach so that onViewCreated can fill the list.
     */
    private String mFeedUrl;

    /**
     * Stays false until the list view exists, and gates updateListAdapter.
     */
    private boolean mViewCreated;

    public static AllStoriesFragment newInstance(String feedUrl) {
        AllStoriesFragment fragment = new AllStoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FEED_URL, feedUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A resource value of 1 gives a one-pixel gray divider. Any other value removes the
        // divider.
        int allowLandscape = getResources().getInteger(R.integer.allow_landscape);
        if (allowLandscape == 1)
        {
            getListView().setDivider(new ColorDrawable(Color.GRAY));
            getListView().setDividerHeight(1);
        }
        else {
            getListView().setDivider(null);
        }

        mViewCreated = true;

        if (mFeedUrl != null) {
            updateListAdapter(mFeedUrl);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Each row's tag is an AllStoriesAdapter.ViewHolder that carries the row's RSS item.
        String link = ((AllStoriesAdapter.ViewHolder) v.getTag()).rssItem.getLink();
        String title = ((AllStoriesAdapter.ViewHolder) v.getTag()).rssItem.getTitle();
        if (link == null || link.isEmpty()) {
            return;
        }

        // News and Editor's Picks both fall back to "News". The mapping matches the one in
        // getStream.
        String tag = "News";

        if (ALL_OPEN_AIR_FEED.equals(this.getArguments().getString(ARG_FEED_URL))) {
            tag = "Indie 102.3";
        } else if (ALL_CLASSICAL_FEED.equals(this.getArguments().getString(ARG_FEED_URL))) {
            tag = "Classical";
        }

        mMainActivity.pushFragment(WebViewFragment.newInstance(link, title, true, tag), "CPR WebViewFragment", tag, true);
        Utils.sendStoryEvent(link, this.getArguments().getString(ARG_FEED_URL));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }

        mFeedUrl = this.getArguments().getString(ARG_FEED_URL);

        // The Editor's Picks title is set only when the activity has a toolbar.
        if (EDITORS_PICKS_FEED.equals(mFeedUrl)) {
            if (mMainActivity.getToolbar() != null) {
                mMainActivity.getToolbar().setTitleText("Editor's Picks");
            }
        }

        updateListAdapter(mFeedUrl);
    }

    public void updateListAdapter(String feedUrl) {
        if (!mViewCreated) {
            return;
        }

        RssFeed feed = null;
        // The news color is the default, so Editor's Picks also uses it.
        int highlightColor = ContextCompat.getColor(getContext(), R.color.news_highlight);

        if (ALL_NEWS_FEED.equals(feedUrl)) {
            feed = mMainActivity.getAllNewsFeed();
        } else if (ALL_CLASSICAL_FEED.equals(feedUrl)) {
            feed = mMainActivity.getAllClassicalFeed();
            highlightColor = ContextCompat.getColor(getContext(), R.color.classical_highlight);
        } else if (ALL_OPEN_AIR_FEED.equals(feedUrl)) {
            feed = mMainActivity.getAllOpenAirFeed();
            highlightColor = ContextCompat.getColor(getContext(), R.color.openair_highlight);
        } else if (EDITORS_PICKS_FEED.equals(feedUrl)) {
            feed = mMainActivity.getEditorsPicksFeed();
        }

        // A missing or empty feed leaves the adapter as it is, so any list already shown stays.
        // The adapter is created once and reused on later updates.
        if (feed != null && feed.getRssItems() != null && feed.getRssItems().size() > 0) {
            if (getListAdapter() == null) {
                setListAdapter(new AllStoriesAdapter());
            }
            ((AllStoriesAdapter)getListAdapter()).updateAdapter(feed, highlightColor);
        }
    }

    public void updateNewsFeed(String feedUrl) {
        if (this.getArguments().getString(ARG_FEED_URL).equals(feedUrl)) {
            updateListAdapter(feedUrl);
        }
    }

    public String getStream() {
        String stream = this.getArguments().getString(ARG_FEED_URL);

        if (ALL_CLASSICAL_FEED.equals(stream)) {
            return "Classical";
        } else if (ALL_OPEN_AIR_FEED.equals(stream)) {
            return "Indie 102.3";
        }

        // Any URL other than the classical and open-air feeds maps to "News".
        return "News";
    }
}
