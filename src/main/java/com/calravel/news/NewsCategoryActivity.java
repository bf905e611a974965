/*
 * Shows the segments of one news feed of one station in an expandable list, with both chosen by
 * indices passed through start(). onCreate reads the indices, sets the action bar title, wires the
 * list listeners and forces a first download. updateNewsFeeds cancels any running task and starts
 * DownloadNewsSegmentsTask. Its onPostExecute builds the adapter on first use, appends the result
 * to newsFeeds and pushes it into the adapter. A timestamp in the activity's preferences limits
 * non-forced refreshes to one per DOWNLOAD_INTERVAL, while the refresh item and window progress
 * indicator reflect whether a download is running.
 */
package com.calravel.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.calravel.R;
import com.calravel.app.BaseActivity;
import com.calravel.commons.ktx.android.ViewExtKt;
import com.calravel.commons.lang.LangUtils;
import com.calravel.databinding.FragmentNewsBinding;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.main.data.LiveFeeds;
import com.calravel.pma.feature.main.view.SegmentDetailsActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsCategoryActivity extends BaseActivity {
    public static final String SELECTED_ARTICLE = "selectedArticle";
    public static final String LAST_NEWS_DOWNLOAD = "lastNewsDownload";
    private static final String STATION_POSITION = "station_position";
    private static final String NEWS_FEEDS_POSITION = "news_feeds_position";
    /**
     * Index of the feed within the station's news feeds, read from the NEWS_FEEDS_POSITION extra.
     */
    private int showingGroupPosition;
    private ExpandedNewsAdapter expandedNewsAdapter;
    private MenuItem refreshMenuItem;
    /**
     * Reset to an empty list by updateNewsFeeds, and each completed download appends one model, so
     * after a refresh it holds the one downloaded feed.
     */
    private ArrayList<NewsFeedModel> newsFeeds = new ArrayList<NewsFeedModel>();
    private AsyncTask<Void, Void, NewsFeedModel> downloadTask;
    /**
     * False from the start of a refresh until its download completes; onPostExecute uses it to
     * push the list into the adapter only on that first completion.
     */
    private boolean isListDataAvailable;
    /**
     * 15 * 60 * 1000 = 900000 ms, the minimum gap between timed downloads.
     */
    public static final int DOWNLOAD_INTERVAL = 15 * 60 * 1000;

    private FragmentNewsBinding vb;

    private static final String TAG = NewsCategoryActivity.class.getSimpleName();

    /**
     * {@link PauseOnScrollListener} for {@link ExpandableListView}.
     */
    private PauseOnScrollListener mPauseListener;

    private SharedPreferences sharedPreferences;

    private Station mCurrentStation;

    /**
     * onCreate reads both extras from the intent; a missing key reads as 0.
     */
    public static void start(Context context, int newsFeedsPosition, int stationPosition) {
        context.startActivity(new Intent(context, NewsCategoryActivity.class)
                .putExtra(NEWS_FEEDS_POSITION, newsFeedsPosition)
                .putExtra(STATION_POSITION, stationPosition));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity, and then nothing else is set up.
        if (isFinishing()) {
            return;
        }

        // Window features must be requested before setContentView, which fixes this order.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        vb = FragmentNewsBinding.inflate(getLayoutInflater());
        setContentView(vb.getRoot());

        // Preferences private to this activity store the time of the last download.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        showingGroupPosition = getIntent().getExtras().getInt(NEWS_FEEDS_POSITION);

        int stationPosition = getIntent().getExtras().getInt(STATION_POSITION);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar, "action bar is null");
        actionBar.setTitle(getStationInfoByIndex(stationPosition).getNewsFeeds().get(showingGroupPosition).getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);


        // Removing the stored time makes the next timed check read 0, so the interval counts as
        // expired.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(LAST_NEWS_DOWNLOAD);
        editor.commit();

        // Image loading keeps running during normal scrolling and pauses only during flings.
        mPauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

        vb.newsList.setOnChildClickListener(onChildClickListener);
        vb.newsList.setOnGroupClickListener(onGroupClickListener);
        vb.newsList.setOnScrollListener(mPauseListener);

        vb.newsList.setVisibility(View.VISIBLE);
        vb.indicator.setVisibility(View.GONE);

        // Must be set before updateNewsFeeds, because downloadNewsFeed reads the feed title and
        // URL from it.
        mCurrentStation = getStationInfoByIndex(stationPosition);
        updateNewsFeeds(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu starts in the loading state, with refresh hidden and the progress indicator
        // shown, until hideRefreshIndicator reverses both.
        menu.clear();
        inflater.inflate(R.menu.news_category_menu, menu);
        refreshMenuItem = menu.findItem(R.id.menu_refresh);
        refreshMenuItem.setVisible(false);
        setSupportProgressBarIndeterminateVisibility(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any item other than refresh, such as home-as-up, is left to the base class.
        if (item.getItemId() != R.id.menu_refresh) {
            return super.onOptionsItemSelected(item);
        }
        // A manual refresh is forced past the DOWNLOAD_INTERVAL check.
        updateNewsFeeds(true);
        return true;
    }

    private Station getStationInfoByIndex(int stationPosition) {
        List<Station> stations = getModel().getStations();
        // A position past the station list gives null.
        if (stationPosition < stations.size()) {
            return stations.get(stationPosition);
        }
        return null;
    }

    /**
     * Both indicator helpers do nothing while getActivity() returns null; refreshMenuItem stays
     * null until the menu has been created.
     */
    private void showRefreshIndicator() {
        if (getActivity() != null) {
            if (refreshMenuItem != null)
                refreshMenuItem.setVisible(false);
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    private void hideRefreshIndicator() {
        if (getActivity() != null) {
            if (refreshMenuItem != null)
                refreshMenuItem.setVisible(true);
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    private void updateNewsFeeds(boolean skipTimerOnInitializationPhase) {
        // A cancelled AsyncTask does not run onPostExecute, so an older download cannot add its
        // result once a newer one has started.
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
        }
        long lastDownload = sharedPreferences.getLong(LAST_NEWS_DOWNLOAD, 0);
        // With no stored time, lastDownload is 0 and the difference is far above the interval;
        // with a download 10 minutes ago it is 600000 ms, not above 900000, so nothing happens
        // unless the caller forces it.
        if (System.currentTimeMillis() - lastDownload > DOWNLOAD_INTERVAL || skipTimerOnInitializationPhase) {
            // A new list is used; the adapter holds its own copy, so the old rows stay until a
            // download completes and replaces them.
            newsFeeds = new ArrayList<NewsFeedModel>();
            isListDataAvailable = false;
            showRefreshIndicator();
            downloadNewsFeed();
        }
    }

    /**
     * Starts background downloading news feed.
     */
    private void downloadNewsFeed() {
        // Each task gets a fresh model, so a cancelled task and its successor never share one;
        // title and URL come from the feed at showingGroupPosition of the current station.
        NewsFeedModel model = new NewsFeedModel();
        model.title = mCurrentStation.getNewsFeeds().get(showingGroupPosition).getTitle();
        model.url = mCurrentStation.getNewsFeeds().get(showingGroupPosition).getUrl();
        downloadTask = new DownloadNewsSegmentsTask(model);
        downloadTask.execute();
    }

    /**
     * {@link AsyncTask} for downloading news feed in background.
     */
    private class DownloadNewsSegmentsTask extends AsyncTask<Void, Void, NewsFeedModel> {
        /**
         * Always null here and passed on unchanged as the fetchNews limit argument.
         */
        private final Integer limit;
        private final NewsFeedModel newsFeedModel;

        public DownloadNewsSegmentsTask(NewsFeedModel newsFeedModel) {
            this.newsFeedModel = newsFeedModel;
            this.limit = null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NewsFeedModel doInBackground(Void... arg0) {
            String feedUrl = newsFeedModel.url;
            // An empty URL leaves segments null, which onPostExecute reports through the
            // connection-problem layout; a malformed URL is only logged, leaving the empty list
            // the model started with.
            if (LangUtils.isNotEmpty(feedUrl)) {
                try {
                    URL url = new URL(feedUrl);
                    newsFeedModel.segments = LiveFeeds.fetchNews(url, null, 0, limit, null);
                } catch (MalformedURLException e) {
                    Log.w(TAG, "Invalid feedUrl format " + feedUrl, e);
                }
            } else {
                newsFeedModel.segments = null;
            }
            // The result travels in the newsFeedModel field, not the return value, so
            // onPostExecute's parameter is always null and it reads this.newsFeedModel instead.
            return null;
        }

        @Override
        protected void onPostExecute(NewsFeedModel newsFeedModel) {
            if (vb != null) {
                // The connection-problem layout's displaying flag is set from whether the download
                // left segments null.
                ViewExtKt.setDisplaying(vb.connectionProblemLayout, this.newsFeedModel.segments == null);
            }

            // Built on the first completion, from a copy of newsFeeds taken before this result is
            // added, with header views hidden so only the rows appear.
            if (expandedNewsAdapter == null) {
                expandedNewsAdapter = new ExpandedNewsAdapter(
                        NewsCategoryActivity.this, newsFeeds);
                expandedNewsAdapter.isGroupViewHidden = true;
                if (vb != null) {
                    vb.newsList.setAdapter(expandedNewsAdapter);
                }
            }

            newsFeeds.add(this.newsFeedModel);
            // The first completed download into the current list is pushed into the adapter.
            if (!isListDataAvailable) {
                // setNewsFeeds does not notify, so notifyDataSetChanged has to follow it.
                expandedNewsAdapter.setNewsFeeds(newsFeeds);
                expandedNewsAdapter.notifyDataSetChanged();
            }

            // commit writes the timestamp synchronously, starting a new DOWNLOAD_INTERVAL window.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(LAST_NEWS_DOWNLOAD, System.currentTimeMillis());
            editor.commit();
            isListDataAvailable = true;
            // Brings back the refresh item and hides the progress indicator.
            hideRefreshIndicator();
        }

    }

    /**
     * Click listener for news list items
     */
    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // The segment is read from the adapter's copy, which matches what the list shows,
            // rather than from newsFeeds.
            Segment segment = expandedNewsAdapter.getData().get(groupPosition).segments.get(childPosition);
            SegmentDetailsActivity.start(NewsCategoryActivity.this, segment);
            return false;
        }
    };

    /**
     * Click listener for news list group headers
     */
    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Consuming the click stops the list from collapsing or expanding the group, and since
            // getGroupView expands every group, all rows stay visible.
            return true;
        }
    };


}
