/*
 * Shows news for the station picked in a tab strip by downloading that station's news feeds one
 * after another and listing their segments in an expandable list. Picking a tab calls reloadNews,
 * which clears the adapter and calls updateNewsFeeds; that cancels an unfinished download and
 * starts the chain in downloadNextNewsFeed. Each DownloadNewsSegmentsTask appends its feed to
 * newsFeeds in onPostExecute and calls downloadNextNewsFeed again, so feeds load in station order.
 * When the index passes the last feed, the time is saved in shared preferences, the list is marked
 * complete and the refresh menu item reappears.
 */
package com.calravel.news

import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseFragment
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.lang.LangUtils
import com.calravel.databinding.FragmentNewsBinding
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.data.LiveFeeds
import com.calravel.pma.feature.main.view.PagedTabsView
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import com.calravel.pma.feature.main.view.StreamPickerAdapter
import com.calravel.pma.feature.main.view.getSelectedStation
import com.calravel.pma.feature.main.view.setAnyAvailable
import com.calravel.rbm.impl.TimeUtils
import java.net.MalformedURLException
import java.net.URL

class NewsFragment : BaseFragment(), ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime;
     * async callbacks reach it only through safe calls.
     */
    private var vb: FragmentNewsBinding? = null
    private val pickerAdapter = StreamPickerAdapter.getNewsInstance()
    private var mPauseListener: PauseOnScrollListener? = null
    private var mSharedPreferences: SharedPreferences? = null
    /**
     * Collects the feeds of the current download round; updateNewsFeeds replaces it with a fresh
     * list at the start of each round.
     */
    private var newsFeeds = ArrayList<NewsFeedModel>()
    /**
     * Index into mCurrentStation.newsFeeds of the next feed to download; reset to 0 for each round
     * and incremented right after each task starts.
     */
    private var mCurrentUpdatingNewsFeedPosition = 0
    private var mCurrentStation: Station? = null
    /**
     * True only after a full round finishes; it decides whether the refresh item is visible and
     * whether partial results are pushed into the adapter.
     */
    private var mIsListDataAvailable = false
    private var mRefreshMenuItem: MenuItem? = null
    /**
     * Kept so that starting a new round can cancel a task that has not finished.
     */
    private var downloadTask: AsyncTask<Void, Void, *>? = null
    private var expandedNewsAdapter: ExpandedNewsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        vb = FragmentNewsBinding.inflate(inflater, container, false)
        return vb!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bar = actionBar
        LangUtils.assertion(bar != null, "action bar is null")
        bar!!.setTitle(R.string.menu_news_title)
        mPauseListener = PauseOnScrollListener(ImageLoader.getInstance(), false, true)
        expandedNewsAdapter = ExpandedNewsAdapter(requireContext(), newsFeeds)
        LangUtils.assertion(vb != null, "What a terrible failure! Called in onActivityCreated")
        vb!!.newsList.setOnScrollListener(mPauseListener)
        vb!!.newsList.setAdapter(expandedNewsAdapter)
        vb!!.newsList.setOnChildClickListener(this)
        vb!!.newsList.setOnGroupClickListener(this)
        vb!!.newsList.visibility = View.VISIBLE
        vb!!.indicator.setDataAdapter(pickerAdapter, vb!!.pageIndicator)
        vb!!.indicator.onTabSelectListener = PagedTabsView.OnTabSelectListener { indx -> onTabSelect(indx) }
        vb!!.indicator.setCurrentItem(pickerAdapter.selectedIndex)
        vb!!.indicator.setDisplaying(pickerAdapter.count > 1)
        // Mode 0 is a private preferences file, used here only for the time of the last completed
        // round.
        mSharedPreferences = requireContext().getSharedPreferences("news", 0)
        // The station list must be loaded before onTabSelect, which resolves the selected index to
        // a station.
        pickerAdapter.setAnyAvailable(App.ctx()!!.model().stations, App.ctx()!!.model().liveSelectedStationIndex)
        onTabSelect(pickerAdapter.selectedIndex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        vb = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.news_menu, menu)
        val refreshMenuItem = menu.findItem(R.id.menu_refresh)
        val icon = refreshMenuItem.icon
        // The drawable is mutated so the colour filter does not spread to other users of the same
        // icon resource.
        icon!!.mutate()
        icon.setColorFilter(getResources().getColor(R.color.actionbar_icons), PorterDuff.Mode.MULTIPLY)
        refreshMenuItem.icon = icon
        // The refresh item stays hidden until a round has finished.
        if (mIsListDataAvailable) {
            refreshMenuItem?.isVisible = true
        } else {
            refreshMenuItem.isVisible = false
        }
        mRefreshMenuItem = refreshMenuItem
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // Passing true skips the 15-minute interval check.
                updateNewsFeeds(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        vb?.indicator?.notifyDataSetChanged()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Hides the refresh item while downloading; the activity check skips this when the fragment is
     * detached.
     */
    private fun showRefreshIndicator() {
        if (activity != null && mRefreshMenuItem != null) {
            mRefreshMenuItem!!.isVisible = false
        }
    }

    private fun hideRefreshIndicator() {
        if (activity != null && mRefreshMenuItem != null) {
            mRefreshMenuItem!!.isVisible = true
        }
    }

    private fun reloadNews(station: Station) {
        // Picking the station already shown, by id, keeps the current list and starts no download.
        if (mCurrentStation != null && mCurrentStation!!.id == station.id) {
            return
        }
        vb?.progressBar?.visibility = View.VISIBLE
        mCurrentStation = station
        expandedNewsAdapter!!.setNewsFeeds(ArrayList())
        expandedNewsAdapter!!.notifyDataSetChanged()
        // With fewer than 25 segments per feed, groups show an arrow, and onGroupClick opens a
        // category screen under the same condition.
        if (mCurrentStation!!.newsFeedsSegmentsToDisplay < 25) {
            expandedNewsAdapter!!.setArrowShowed(true)
        }
        showRefreshIndicator()
        updateNewsFeeds(true)
        mIsListDataAvailable = false
    }

    private fun updateNewsFeeds(forceUpdate: Boolean) {
        if (downloadTask != null) {
            if (downloadTask!!.status != AsyncTask.Status.FINISHED) {
                downloadTask!!.cancel(true)
            }
        }
        // Defaults to 0 when no round has finished. For example, a last round 10 minutes ago is
        // within 15 minutes, so a non-forced call returns early.
        val lastDownload = mSharedPreferences!!.getLong(LAST_NEWS_DOWNLOAD, 0)
        val now = System.currentTimeMillis()
        if (now - lastDownload <= DOWNLOAD_INTERVAL_MILLIS && !forceUpdate) {
            vb?.progressBar?.visibility = View.GONE
            return
        }
        newsFeeds = ArrayList()
        showRefreshIndicator()
        if (mRefreshMenuItem != null) {
            mRefreshMenuItem!!.isVisible = false
        }
        mCurrentUpdatingNewsFeedPosition = 0
        downloadNextNewsFeed()
    }

    private fun downloadNextNewsFeed() {
        // Once the fragment is detached, the chain stops, and no timestamp is saved.
        if (activity == null) return
        // For a station with 3 feeds, positions 0, 1 and 2 each start a task, and the fourth call
        // takes the else branch.
        if (mCurrentUpdatingNewsFeedPosition < mCurrentStation!!.newsFeeds.size) {
            val feedModel = NewsFeedModel()
            feedModel.title = mCurrentStation!!.newsFeeds[mCurrentUpdatingNewsFeedPosition].title
            feedModel.url = mCurrentStation!!.newsFeeds[mCurrentUpdatingNewsFeedPosition].url
            downloadTask = DownloadNewsSegmentsTask(feedModel, mCurrentStation!!)
            downloadTask!!.execute()
            mCurrentUpdatingNewsFeedPosition++
        } else {
            // commit writes synchronously, so the timestamp is stored before the list is marked
            // complete.
            mSharedPreferences!!.edit().putLong(LAST_NEWS_DOWNLOAD, System.currentTimeMillis()).commit()
            expandedNewsAdapter!!.setNewsFeeds(newsFeeds)
            mIsListDataAvailable = true
            hideRefreshIndicator()
            vb?.progressBar?.visibility = View.GONE
        }
    }

    override fun onChildClick(
        parent: ExpandableListView,
        v: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        // segment is null when the adapter is missing; the cast expects every group in the adapter
        // data to be a NewsFeedModel.
        with(SegmentDetailsActivity) { SegmentDetailsActivity.Arguments().apply {
            segment = expandedNewsAdapter?.let {
                (it.data[groupPosition] as NewsFeedModel).segments!![childPosition]
            }
            useHtmlTemplate = true
        }.start(v.context) }
        // Returning false leaves the click unconsumed for the list's own handling.
        return false
    }

    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
        if (mCurrentStation!!.newsFeedsSegmentsToDisplay < 25) {
            val selectedIndex = pickerAdapter.selectedIndex
            NewsCategoryActivity.start(v.context, groupPosition, selectedIndex)
        }
        // Returning false lets the list still expand or collapse the group.
        return false
    }

    private fun onTabSelect(position: Int) {
        // Null when no station matches the tab position; the current list is then left unchanged.
        val station = pickerAdapter.getSelectedStation(position)
        if (station == null) {
            Log.w(TAG, "Can't select station for news")
            return
        }
        reloadNews(station)
    }

    private inner class DownloadNewsSegmentsTask(
        private val newsFeedModel: NewsFeedModel,
        station: Station
    ) : AsyncTask<Void, Void, NewsFeedModel?>() {
        /**
         * Taken from the station at construction, so the task keeps its limit even if
         * mCurrentStation changes while it runs.
         */
        private val limit: Int?

        override fun doInBackground(vararg args: Void): NewsFeedModel? {
            val feedUrl = newsFeedModel.url
            if (LangUtils.isNotEmpty(feedUrl)) {
                try {
                    // The fetch runs on the background thread and stores its segments on the
                    // model; the method returns null, so onPostExecute reads the model instead of
                    // its result.
                    newsFeedModel.segments = LiveFeeds.fetchNews(URL(feedUrl), null, 0, limit, null)
                } catch (e: MalformedURLException) {
                    Log.w(TAG, "Invalid feedUrl format $feedUrl", e)
                }
            } else {
                // Null segments make onPostExecute show the connection-problem layout.
                newsFeedModel.segments = null
            }
            return null
        }

        override fun onPreExecute() {
        }

        override fun onPostExecute(result: NewsFeedModel?) {
            vb?.apply {
                // Each finished feed sets this again, so the last feed to finish decides whether
                // the connection-problem layout shows.
                connectionProblemLayout.setDisplaying(newsFeedModel.segments == null)
            }
            // Recreates and attaches the adapter if it is missing, with the same arrow rule as
            // reloadNews.
            if (expandedNewsAdapter == null) {
                expandedNewsAdapter = ExpandedNewsAdapter(requireContext(), newsFeeds)
                if (mCurrentStation!!.newsFeedsSegmentsToDisplay < 25) {
                    expandedNewsAdapter!!.setArrowShowed(true)
                }
                vb?.newsList?.setAdapter(expandedNewsAdapter)
            }
            newsFeeds.add(newsFeedModel)
            // During a round, each new feed is pushed to the adapter right away so groups appear
            // as they arrive.
            if (!mIsListDataAvailable) {
                expandedNewsAdapter!!.setNewsFeeds(newsFeeds)
                expandedNewsAdapter!!.notifyDataSetChanged()
            }
            // Chains to the next feed; this is the only place a round advances after its first
            // task.
            downloadNextNewsFeed()
        }

        init {
            limit = station.newsFeedsSegmentsToDisplay
        }
    }

    companion object {
        const val TAG = "NewsActivity"
        const val LAST_NEWS_DOWNLOAD = "lastNewsDownload"
        /**
         * Minimum gap between non-forced downloads.
         */
        val DOWNLOAD_INTERVAL_MILLIS = TimeUtils.minutes(15)
    }
}
