/*
 * Shows the on-demand segments of one Program, either as one list or one day, week, month or year
 * at a time, with prev/next buttons and a date picker to move between periods. Loads go through
 * reloadWith on an io thread and fetch either the whole direct feed or a date range from the
 * stations service. Each load merges into a copy of mSegmentList and parks the result in
 * mLoadedSegments, which updateScreen copies back on the main thread. createDisplayData then
 * filters mSegmentList into mDisplayList for the window mStartDate..mEndDate, and the adapter is
 * rebuilt from it. mSegmentListStartDate and mSegmentListEndDate track the range already
 * requested, and fetchIfNeeded compares the window with them to decide whether navigation needs
 * another load.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.common.collect.Ordering
import com.calravel.App
import com.calravel.R
import com.calravel.common.ktx.android.app.hideButtons
import com.calravel.common.ktx.android.app.submitOnSelect
import com.calravel.common.ktx.kotlinx.datetime.*
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Program.ProgramGroupingStyle
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.data.LiveFeeds
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.util.Calendar
import java.util.Collections
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * Hilt generates the base class. All state below is touched on the main thread, except the load
 * actions that reloadWith runs on an io thread.
 */
@AndroidEntryPoint
class ProgramDetailsActivity : Hilt_ProgramDetailsActivity() {

    private val mDateSegments = Collections.synchronizedMap(HashMap<Date, List<Segment>>()) /* synchronized map */
    private val mCurrentDate = Calendar.getInstance()

    private var mCurrentDateView: TextView? = null
    private var mDatePanelView: View? = null
    private var mPrevDateButton: Button? = null
    private var mNextDateButton: Button? = null
    /**
     * Set once in onCreate from the intent. loadSegments(startDate, endDate) overwrites its
     * groupingStyle from the server response, so programGrouping can change after the first ranged
     * load.
     */
    private lateinit var mProgram: Program
    /**
     * Subscription of the load in flight. cancelCurrentRequest disposes it, which also drops its
     * pending updateScreen call.
     */
    private var currentRequest: Disposable? = null
    /**
     * Last action handed to reloadWith, so onStop can remember a load that was still running.
     */
    private var mCurrentAction: Action? = null
    /**
     * Set by onStop only while a load was unfinished. onStart clears it and runs it again once.
     */
    private var mInterruptedAction: Action? = null

    /** Segments merged by a load on the io thread, applied to mSegmentList on the main thread. */
    @Volatile
    private var mLoadedSegments: List<Segment>? = null

    /**
     * Upper bound of the date range requested so far. initList starts it five years ahead, so a
     * ranged load only raises it when its end date lies beyond that.
     */
    private lateinit var mSegmentListEndDate: LocalDate

    /**
     * Lower bound of the requested range. It starts at the same five-years-ahead value, so the
     * first ranged load's start date becomes the bound, and each earlier load lowers it.
     */
    private lateinit var mSegmentListStartDate: LocalDate

    /**
     * Newest air date in mSegmentList, recorded by updateDateView when no segment lies ahead of
     * the window. It caps the date picker's maxDate.
     */
    private var mLastSegmentAirDate: LocalDate? = null
    /**
     * True until the first updateListView. While true, updateScreen installs the item click
     * listener, and updateListView steps back to a period that has segments and chooses the list
     * layout.
     */
    private var mFirstPeriod = true

    /**
     * Loaded in initList before any load starts. It becomes the extra first row in DAY grouping
     * and is passed to the click listener.
     */
    private var mPlayAllItem: String? = null

    private var mProgramScreenMetricsBundle: ProgramScreenMetricsBundle? = null
    private var mProgressBar: ProgressBar? = null

    /**
     * Current window. mEndDate is always recomputed from it through calculateLastDay, except in
     * the date picker, where it comes from the picked date.
     */
    private lateinit var mStartDate: LocalDate
    private lateinit var mEndDate: LocalDate
    /**
     * Cleared and refilled in place by createDisplayData instead of being replaced, so the
     * instance given to the click listener stays the same object.
     */
    private val mDisplayList = ArrayList<Segment>(35)
    /**
     * All loaded segments. After a ranged load it is sorted newest air date first, so index 0 is
     * the newest and the last index the oldest; direct-feed loads append without sorting.
     */
    private val mSegmentList = ArrayList<Segment>(35)

    /**
     * Tints the button on ACTION_DOWN and restores the tint on ACTION_UP. Because it returns true
     * for every event, the click only fires through the explicit performClick on ACTION_UP.
     */
    var onNavigationButtonTouched: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            val button = view as Button
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> button.background.setColorFilter(
                    resources.getColor(R.color.active_navigation_buttons),
                    PorterDuff.Mode.MULTIPLY
                )
                MotionEvent.ACTION_UP -> {
                    button.background.setColorFilter(
                        resources.getColor(R.color.inactive_navigation_buttons),
                        PorterDuff.Mode.MULTIPLY
                    )
                    view.performClick()
                }
            }
            return true
        }
    }

    /**
     * Treats a missing style as SEPARATE. Code that reads mProgram.groupingStyle directly instead
     * lets null fall into the else branches of its when blocks.
     */
    private val programGrouping: Program.ProgramGroupingStyle
        get() = mProgram.groupingStyle ?: ProgramGroupingStyle.SEPARATE

    var mListView: ListView? = null

    /**
     * Throws if read before initList assigns mListView.
     */
    val listAdapter: ListAdapter?
        get() = mListView!!.adapter

    /**
     * Order matters: mProgram must be set before any view setup, initDatePanel must assign
     * mCurrentDateView before its click listener is attached, and initList starts the first load,
     * which needs mProgressBar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        // Without a Program extra there is nothing to show, so the activity closes before any
        // views or loads are created.
        val program = intent.extras?.get(SELECTED_PROGRAM) as Program?
        if (program == null) {
            finish()
            return
        }

        mProgram = program
        val applicationContext = applicationContext
        // When the application is not App, a bare FrameLayout is built whose children carry the
        // same ids, so every findViewById below still resolves. Here date_panel is a plain View,
        // not a layout.
        if (applicationContext is App) {
            setContentView(R.layout.activity_program_details)
        } else {
            val frameLayout = FrameLayout(this)
            val progressBar = ProgressBar(frameLayout.context)
            progressBar.id = R.id.progress_bar
            frameLayout.addView(progressBar)
            val prevDateButton = Button(frameLayout.context)
            prevDateButton.id = R.id.button_prev_date
            frameLayout.addView(prevDateButton)
            val nextDateButton = Button(frameLayout.context)
            nextDateButton.id = R.id.button_next_date
            frameLayout.addView(nextDateButton)
            val textView = TextView(frameLayout.context)
            textView.id = R.id.program_date
            frameLayout.addView(textView)
            val datesPanelView = View(frameLayout.context)
            datesPanelView.id = R.id.date_panel
            frameLayout.addView(datesPanelView)
            val listView = ListView(frameLayout.context)
            listView.id = R.id.list
            frameLayout.addView(listView)
            val emptyView = View(frameLayout.context)
            emptyView.id = R.id.empty
            frameLayout.addView(emptyView)
            setContentView(frameLayout)
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
            it.setTitle(mProgram.title)
        }
        val intentExtra = intent.getBundleExtra(METRICS)

        // Metrics are optional. start() only puts the bundle when one is given.
        mProgramScreenMetricsBundle = if (intentExtra != null) ProgramScreenMetricsBundle(intentExtra) else null
        mProgressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        initDatePanel()
        mCurrentDateView!!.setOnClickListener(View.OnClickListener { showDatePickerDialog() })
        initList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        (menu.findItem(R.id.action_search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each keystroke re-filters the current adapter if it is Filterable. Submitting
            // returns false and leaves the default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                (listAdapter as Filterable?)?.let { it.filter.filter(newText) }
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending load so its result never reaches a stopped activity; onStart runs it again.
        if (currentRequest?.isDisposed == false) {
            // Only a load that has not finished is remembered. A completed one needs no replay.
            mInterruptedAction = mCurrentAction
        }
        cancelCurrentRequest()
    }

    override fun onStart() {
        super.onStart()
        // The field is cleared before reloadWith, so the same action is replayed once and not
        // again on the next stop.
        mInterruptedAction?.let {
            mInterruptedAction = null
            reloadWith(it)
        }
    }

    /**
     * Steps back from the oldest loaded segment, which is the last element after the newest-first
     * sort, by one month for DAY and WEEK, four months for MONTH and four years for YEAR, then
     * aligns to the window start. For example, WEEK with the oldest segment on a Thursday gives
     * the first day of the week one month earlier. Throws if mSegmentList is empty.
     */
    private fun startDateLimitForEarlierSegments(): LocalDate {
        var date = mSegmentList[mSegmentList.size - 1].airDate!!.toKotlinLocalDate()
        // A missing grouping style counts as SEPARATE, as in programGrouping.
        val groupingStyle = programGrouping
        when (groupingStyle) {
            ProgramGroupingStyle.DAY -> date = date.minusMonths(1)
            ProgramGroupingStyle.WEEK -> date = date.minusMonths(1)
            ProgramGroupingStyle.MONTH -> date = date.minusMonths(4)
            ProgramGroupingStyle.YEAR -> date = date.minusYears(4)
            else -> {}
        }
        return calculateFirstDayOfDate(date, groupingStyle)
    }

    private fun endDateLimitForLaterSegments(): LocalDate {
        // Returns the requested upper bound itself, so comparing its result against
        // mSegmentListEndDate can never show a gap.
        return mSegmentListEndDate
    }

    /**
     * The window starts at today's period. For SEPARATE the window runs from one month before
     * today to today.
     */
    private fun initList() {
        mListView = findViewById<View>(R.id.list) as ListView
        showProgress()
        mPlayAllItem = resources.getString(R.string.play_entire_show)
        mStartDate = calculateFirstDayOfDate(LocalDate.now(), programGrouping)
        mEndDate = calculateLastDay(mStartDate, programGrouping)
        mSegmentListStartDate = LocalDate.now().plusYears(5)
        mSegmentListEndDate = mSegmentListStartDate
        // A direct feed with a non-empty URL loads the whole feed, and no ranged request is made.
        if (mProgram.isDirectFeed) {
            val directFeedUrl = mProgram.directFeedUrl
            if (directFeedUrl != null && directFeedUrl.length != 0) {
                reloadSegments(directFeedUrl)
                return
            }
        }

        // Reads the raw style. For DAY, WEEK and MONTH the first request starts one month before
        // the window, so earlier periods are already loaded; for example, MONTH requests from the
        // first day of last month to the end of this month.
        val startDate = when (mProgram.groupingStyle) {
            ProgramGroupingStyle.DAY -> mStartDate.minusMonths(1)
            ProgramGroupingStyle.WEEK -> mStartDate.minusMonths(1)
            ProgramGroupingStyle.MONTH -> mStartDate.minusMonths(1)
            else -> mStartDate
        }
        reloadSegments(startDate, mEndDate)
    }

    private fun reloadSegments(directFeedUrl: String) {
        reloadWith {
            loadSegments(directFeedUrl)
        }
    }

    private fun reloadSegments(startDate: LocalDate, endDate: LocalDate) {
        reloadWith {
            loadSegments(startDate, endDate)
        }
    }

    /**
     * The previous load is cancelled first, so only one result ever reaches updateScreen.
     * doOnSubscribe runs on the subscribing thread before the io work starts, and doOnTerminate
     * runs on the main thread after success or error. The empty error consumer swallows failures,
     * such as a malformed feed URL, and then skips updateScreen.
     */
    private fun reloadWith(action: Action) {
        cancelCurrentRequest()
        mCurrentAction = action
        currentRequest = Completable.fromAction(action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onLoadingStart() }
            .doOnTerminate { onLoadingFinish() }
            .subscribe({ updateScreen() }) { }
    }

    private fun cancelCurrentRequest() {
        currentRequest
            ?.takeIf { !it.isDisposed }
            ?.dispose()
    }

    @Throws(MalformedURLException::class)
    private fun loadSegments(directFeedUrl: String) {
        val segments = ArrayList(mSegmentList)
        for (segment in LiveFeeds.fetchNews(URL(directFeedUrl), null, 0, null, null)) {
            segment.program = mProgram
            if (!segments.contains(segment)) {
                segments.add(segment)
            }
        }
        mLoadedSegments = segments
    }

    /**
     * Runs on the io thread and blocks on the service call. When the response or its segment list
     * is null, mLoadedSegments is left unset and updateScreen keeps the current list.
     */
    private fun loadSegments(startDate: LocalDate, endDate: LocalDate) {
        val stationsService = App.stationsService
        val programInfo = stationsService.getOnDemandProgramSegments(
            mProgram.id,
            startDate.toJavaUtilDate(),
            endDate.toJavaUtilDate()
        )
        if (programInfo != null && programInfo.getSegments() != null) {
            // The grouping style is replaced from the response, with DAY passed as the fallback
            // argument, so later windows use the server's style.
            mProgram.groupingStyle = LangUtils.check(programInfo.groupingStyle, ProgramGroupingStyle.DAY)
            // Logs the size of mProgram's own segment list, not the size of the response.
            Log.i(TAG, "segments size: ${mProgram.getSegments().size}")
            val segments = ArrayList(mSegmentList)
            // Skips incoming segments whose id matches one already held, which throws if any id is
            // null. The check compares each new segment against the whole merged list, including
            // segments added from this same response.
            outer@ for (segment in programInfo.getSegments()) {
                segment.program = mProgram
                for (element in segments) {
                    if (segment.id!! == element.id!!) continue@outer
                }
                segments.add(segment)
            }
            // newest air date first, then by position
            Collections.sort(
                segments,
                Ordering
                    .from<Segment> { o1, o2 -> compareByAirDate(o1, o2) }
                    .compound<Segment> { o2, o3 -> compareByPosition(o2, o3) })
            mLoadedSegments = segments
        }
        // The requested range widens even when the response brought no segments, so the same range
        // is not requested again.
        if (endDate.isAfter(mSegmentListEndDate)) {
            mSegmentListEndDate = endDate
        }
        if (startDate.isBefore(mSegmentListStartDate)) {
            mSegmentListStartDate = startDate
        }
    }

    /**
     * Runs on the main thread after a successful load. mLoadedSegments is cleared after use, so a
     * later load that returns nothing cannot re-apply stale data.
     */
    private fun updateScreen() {
        mLoadedSegments?.let {
            mSegmentList.clear()
            mSegmentList.addAll(it)
            mLoadedSegments = null
        }
        if (mFirstPeriod) {
            initOnClickListener()
            mDateSegments.clear()
        }
        updateListView()
    }

    private fun onLoadingFinish() {
        hideProgress()
        setNavigationEnabled(true)
    }

    private fun onLoadingStart() {
        showProgress()
        setNavigationEnabled(false)
    }

    private fun setNavigationEnabled(enabled: Boolean) {
        setEnableStateForButton(enabled, mPrevDateButton)
        setEnableStateForButton(enabled, mNextDateButton)
    }

    private fun hideProgress() {
        mProgressBar!!.visibility = View.GONE
    }

    private fun showProgress() {
        mProgressBar!!.visibility = View.VISIBLE
    }

    /**
     * Matches a segment when its air date formats to the same text as the window start. With "MM
     * yyyy", any two days of one month give the same text, so the format's granularity decides the
     * period. mEndDate plays no part.
     */
    private fun findSegments(dateFormat: DateFormat, startDate: LocalDate): ArrayList<Segment> {
        val formatName = dateFormat.format(startDate.toJavaUtilDate())
        val segments = ArrayList<Segment>()
        for (segment in mSegmentList) {
            if (formatName == dateFormat.format(segment.airDate)) {
                segments.add(segment)
            }
        }
        return segments
    }

    /**
     * Rebuilds mDisplayList from mSegmentList for the current window. It is called before a new
     * load lands as well as after, so it may run on the old list.
     */
    private fun createDisplayData() {
        val list = mDisplayList
        list.clear()

        when (programGrouping) {
            ProgramGroupingStyle.DAY -> {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                list.addAll(findSegments(dateFormat, mStartDate))
            }
            // WEEK uses an inclusive date range mStartDate..mEndDate instead of a format match,
            // because no date pattern groups days by week.
            ProgramGroupingStyle.WEEK -> {
                val segmentList = mutableListOf<Segment>()
                val fmt = SimpleDateFormat("yyyy MM dd HH:mm:ss")
                for (segment in mSegmentList) {
                    val airDate = segment.airDate!!.toKotlinLocalDate()
                    if (mStartDate.isAfter(airDate) || mEndDate.isBefore(airDate)) {
                        continue
                    }
                    segmentList.add(segment)
                }
                list.addAll(segmentList)
            }
            ProgramGroupingStyle.MONTH -> {
                val dateFormat = SimpleDateFormat("MM yyyy")
                list.addAll(findSegments(dateFormat, mStartDate))
            }
            ProgramGroupingStyle.YEAR -> {
                val dateFormat = SimpleDateFormat("yyyy")
                list.addAll(findSegments(dateFormat, mStartDate))
            }
            // SEPARATE shows every loaded segment, whatever the window.
            ProgramGroupingStyle.SEPARATE -> {
                list.addAll(mSegmentList)
            }
        }
    }

    /**
     * After the first load, an empty window is moved back one period per pass until it holds a
     * segment or mSegmentList is empty. Only the first period picks between the plain list and the
     * date-panel layout.
     */
    private fun updateListView() {
        createDisplayData()
        if (mFirstPeriod) {
            while (LangUtils.isEmpty(mDisplayList) && LangUtils.isNotEmpty(mSegmentList)) {
                when (mProgram.groupingStyle) {
                    ProgramGroupingStyle.DAY -> mStartDate = mStartDate.minusDays(1)
                    ProgramGroupingStyle.WEEK -> mStartDate = mStartDate.minusWeeks(1)
                    ProgramGroupingStyle.MONTH -> mStartDate = mStartDate.minusMonths(1)
                    ProgramGroupingStyle.YEAR -> mStartDate = mStartDate.minusYears(1)
                    else -> {}
                }
                mEndDate = calculateLastDay(mStartDate, programGrouping)
                createDisplayData()
            }
            if (LangUtils.isNotEmpty(mDisplayList) && LangUtils.isNotEmpty(mSegmentList)) {
                // The raw SEPARATE style hides the date panel. Any other value, including null,
                // shows it.
                if (mProgram.groupingStyle == ProgramGroupingStyle.SEPARATE) {
                    mDatePanelView!!.visibility = View.GONE
                    showSingleSegments(mDisplayList)
                } else {
                    mDatePanelView!!.visibility = View.VISIBLE
                    showMultipleSegments(mDisplayList)
                }
            }
            mFirstPeriod = false
        }
        // For grouped styles this replaces the adapter on every call, including the one
        // showMultipleSegments just set.
        if (mProgram.groupingStyle != ProgramGroupingStyle.SEPARATE && LangUtils.isNotEmpty(mDisplayList)) {
            showCurrentSegments(mDisplayList)
        }
        // The empty view appears only when nothing is loaded at all, not merely when the current
        // window is empty.
        findViewById<View>(R.id.empty).visibility = if (mDisplayList.isEmpty() && mSegmentList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showSingleSegments(segments: List<Segment>) {
        mListView!!.adapter = ProgramSegmentAdapter(this, segments)
    }

    /**
     * Only RelativeLayout or LinearLayout panels are made visible here. The plain View used in the
     * fallback layout was already made visible by updateListView.
     */
    private fun showMultipleSegments(lastSegments: List<Segment>) {
        val datesPanelView = findViewById<View>(R.id.date_panel)
        if (datesPanelView is RelativeLayout) {
            datesPanelView.visibility = View.VISIBLE
        } else if (datesPanelView is LinearLayout) {
            datesPanelView.visibility = View.VISIBLE
        }
        updateDateView()
        showCurrentSegments(lastSegments)
    }

    private fun initOnClickListener() {
        // mPlayAllItem is assigned in initList before any load completes, so the assertion holds
        // when updateScreen calls this.
        mListView!!.onItemClickListener = OnDemandPlaylistClickListener(mProgram, mDisplayList, mPlayAllItem!!, mProgramScreenMetricsBundle)
    }

    /**
     * Moves the window back one period by the raw style, so null does not move it. With no request
     * queued and an empty window, it scans from index 0, the newest segment, for the first one
     * aired on or before the new start and jumps to that segment's period. If none is found it
     * restores the start. With a request queued and an empty window, it jumps to the air date of
     * the latest segment before the start, unaligned.
     */
    private fun prevButtonTapped() {
        val start = mStartDate
        when (mProgram.groupingStyle) {
            ProgramGroupingStyle.DAY -> mStartDate = mStartDate.minusDays(1)
            ProgramGroupingStyle.WEEK -> mStartDate = mStartDate.minusWeeks(1)
            ProgramGroupingStyle.MONTH -> mStartDate = mStartDate.minusMonths(1)
            ProgramGroupingStyle.YEAR -> mStartDate = mStartDate.minusYears(1)
            else -> {}
        }
        mEndDate = calculateLastDay(mStartDate, programGrouping)
        // Both buttons are invisible while mSegmentList is empty, and fetchIfNeeded reads its
        // first and last elements.
        if (!fetchIfNeeded(false)) {
            if (LangUtils.isEmpty(mDisplayList)) {
                var index = -1
                val listIterator = mSegmentList.listIterator()
                while (listIterator.hasNext()) {
                    val cur = listIterator.nextIndex()
                    val segmentAirDate = listIterator.next().airDate!!.toKotlinLocalDate()
                    if (mStartDate.isBefore(segmentAirDate)) continue
                    index = cur
                    break
                }
                if (index >= 0) {
                    val date = calculateFirstDayOfDate(mSegmentList[index].airDate!!.toKotlinLocalDate(), programGrouping)
                    mStartDate = date
                    mEndDate = calculateLastDay(date, programGrouping)
                } else {
                    mStartDate = start
                }
            }
        } else if (LangUtils.isEmpty(mDisplayList)) {
            var index: Segment? = null
            for (currentSegment in mSegmentList) {
                val currentSegmentDate = currentSegment.airDate!!.toKotlinLocalDate()
                if (currentSegmentDate.isBefore(mStartDate)) {
                    if (index == null || currentSegmentDate.isAfter(index.airDate!!.toKotlinLocalDate())) {
                        index = currentSegment
                    }
                }
            }
            if (index != null) {
                mStartDate = index.airDate!!.toKotlinLocalDate()
            } else {
                mStartDate = start
            }
        }
        // updateListView calls createDisplayData again. This call keeps mDisplayList current for
        // updateDateView in between.
        createDisplayData()
        updateDateView()
        updateListView()
    }

    /**
     * Moves the window forward by programGrouping, so SEPARATE and null do not move it. With no
     * request queued and an empty window, it scans from the oldest segment toward the newest for
     * the first one aired on or after the new start and jumps to that period. If a request was
     * queued and the window is empty, it restores the old start and waits for the load.
     */
    private fun nextButtonTapped() {
        val start = mStartDate
        when (programGrouping) {
            ProgramGroupingStyle.DAY -> mStartDate = mStartDate.plusDays(1)
            ProgramGroupingStyle.WEEK -> mStartDate = mStartDate.plusWeeks(1)
            ProgramGroupingStyle.MONTH -> mStartDate = mStartDate.plusMonths(1)
            ProgramGroupingStyle.YEAR -> mStartDate = mStartDate.plusYears(1)
            else -> {}
        }

        mEndDate = calculateLastDay(mStartDate, programGrouping)
        if (!fetchIfNeeded(true)) {
            if (LangUtils.isEmpty(mDisplayList)) {
                var index = -1
                val listIterator = mSegmentList.listIterator(mSegmentList.size)
                while (listIterator.hasPrevious()) {
                    val cur = listIterator.previousIndex()
                    val segmentAirDate = listIterator.previous().airDate!!.toKotlinLocalDate()
                    if (!mStartDate.isAfter(segmentAirDate)) {
                        index = cur
                        break
                    }
                }
                if (index >= 0) {
                    val date = calculateFirstDayOfDate(mSegmentList[index].airDate!!.toKotlinLocalDate(), programGrouping)
                    mStartDate = date
                    mEndDate = calculateLastDay(date, programGrouping)
                } else {
                    mStartDate = start
                }
            }
        } else if (LangUtils.isEmpty(mDisplayList)) {
            mStartDate = start
        }
        updateDateView()
        updateListView()
    }

    /**
     * Buttons start with the inactive tint. Clicks reach prevButtonTapped and nextButtonTapped
     * through the touch listener's performClick.
     */
    private fun initDatePanel() {
        mPrevDateButton = findViewById<View>(R.id.button_prev_date) as Button
        mPrevDateButton!!.background.setColorFilter(resources.getColor(R.color.inactive_navigation_buttons), PorterDuff.Mode.MULTIPLY)
        mPrevDateButton!!.setOnTouchListener(onNavigationButtonTouched)
        mPrevDateButton!!.setOnClickListener { prevButtonTapped() }
        mNextDateButton = findViewById<View>(R.id.button_next_date) as Button
        mNextDateButton!!.background.setColorFilter(resources.getColor(R.color.inactive_navigation_buttons), PorterDuff.Mode.MULTIPLY)
        mNextDateButton!!.setOnTouchListener(onNavigationButtonTouched)
        mNextDateButton!!.setOnClickListener { nextButtonTapped() }
        mCurrentDateView = findViewById<View>(R.id.program_date) as TextView
        mDatePanelView = findViewById(R.id.date_panel)
    }

    /**
     * Disabled buttons get their own tint, and enabling restores the inactive tint. The button
     * must already be found, or the assertion throws.
     */
    private fun setEnableStateForButton(enabled: Boolean, button: Button?) {
        button!!.isEnabled = enabled
        if (enabled) {
            button.background.setColorFilter(resources.getColor(R.color.inactive_navigation_buttons), PorterDuff.Mode.MULTIPLY)
        } else {
            button.background.setColorFilter(resources.getColor(R.color.disabled_navigation_buttons), PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Only DAY grouping prepends the play-entire-show string, so that adapter mixes a String row
     * with Segment rows.
     */
    private fun showCurrentSegments(currentSegments: List<Segment>) {
        val objects = ArrayList<Any>()
        if (mProgram.groupingStyle == ProgramGroupingStyle.DAY) {
            objects.add(mPlayAllItem!!)
        }
        objects.addAll(currentSegments)
        mListView!!.adapter = ProgramSegmentAdapter(this, objects)
    }

    /**
     * The picker opens on the current window start. DatePickerDialog months are 0-based, hence the
     * +1 and -1 conversions.
     */
    private fun showDatePickerDialog() {
        val startDateDate = mStartDate
        val datePickerDialog = DatePickerDialog(
            this, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val date = LocalDate(year, monthOfYear + 1, dayOfMonth)
                val programGrouping = programGrouping
                mStartDate = calculateFirstDayOfDate(date, programGrouping)
                // mEndDate is derived from the picked date, not from mStartDate. This gives the
                // same result for DAY, WEEK, MONTH and YEAR; for SEPARATE the window spans one
                // month either side of the date.
                mEndDate = calculateLastDay(date, programGrouping)

                // If any loaded segment falls inside the picked window, the label updates and that
                // range is reloaded and merged. Otherwise the code below runs.
                if (mSegmentList.isNotEmpty()) {
                    for (segment in mSegmentList) {
                        val segmentDate = segment.airDate!!.toKotlinLocalDate()
                        if (segmentDate >= mStartDate && segmentDate <= mEndDate) {
                            updateDateView()
                            reloadSegments(mStartDate, mEndDate)
                            return@OnDateSetListener
                        }
                    }
                }
                // The window is re-derived from its end. For SEPARATE this shifts it to start at
                // the picked date. Then prevButtonTapped steps one period back and searches for
                // the nearest earlier segment.
                mStartDate = calculateFirstDayOfDate(mEndDate, programGrouping)
                mEndDate = calculateLastDay(mStartDate, programGrouping)
                if (mSegmentList.isNotEmpty()) prevButtonTapped() else updateDateView()
            }, startDateDate.year, startDateDate.monthNumber - 1, startDateDate.dayOfMonth
        )
        datePickerDialog.hideButtons()
        datePickerDialog.submitOnSelect()
        datePickerDialog.show()
        // The cap is set after show(). The Calendar keeps the current time of day, with only the
        // date replaced.
        mLastSegmentAirDate?.let {
            val datePicker = datePickerDialog.datePicker
            val calendar = Calendar.getInstance()
            calendar.set(it.year, it.monthNumber - 1, it.dayOfMonth)
            datePicker.maxDate = calendar.timeInMillis
        }
    }

    /**
     * Only WEEK gets a label prefix. SEPARATE and null use the default day format.
     */
    private fun updateDateView() {
        var dateFormat: DateFormat? = null
        var dateLabelPrefix: String? = null
        when (mProgram.groupingStyle) {
            ProgramGroupingStyle.DAY -> {
                dateLabelPrefix = ""
                dateFormat = SimpleDateFormat("EEEE MMM d, yyyy")
            }
            ProgramGroupingStyle.WEEK -> {
                dateLabelPrefix = "Week of "
                dateFormat = SimpleDateFormat("MMM d, yyyy")
            }
            ProgramGroupingStyle.MONTH -> {
                dateLabelPrefix = ""
                dateFormat = SimpleDateFormat("MMMM yyyy")
            }
            ProgramGroupingStyle.YEAR -> {
                dateLabelPrefix = ""
                dateFormat = SimpleDateFormat("yyyy")
            }
            else -> {
                dateLabelPrefix = ""
                dateFormat = SimpleDateFormat("MMM d, yyyy")
            }
        }

        mCurrentDateView?.text = dateLabelPrefix + dateFormat!!.format(mStartDate.toJavaUtilDate())
        if (mSegmentList.size > 0) {
            var hasSegmentAhead = false

            // Walks from the oldest segment toward the newest, looking for one after the window
            // start and on or after its end. For DAY, where start equals end, any later day
            // counts.
            val firstSegmentDate = mSegmentList.asReversed().asSequence().map { it.airDate!!.toKotlinLocalDate() }
            for (date in firstSegmentDate) {
                if (mStartDate < date && mEndDate <= date) {
                    hasSegmentAhead = true
                    break
                }
            }

            var showNextButton = hasSegmentAhead
            if (!hasSegmentAhead) {
                val date = endDateLimitForLaterSegments()
                // Since the limit equals mSegmentListEndDate, this is false, so the next button
                // shows only when a segment lies ahead.
                showNextButton = date.isAfter(mSegmentListEndDate)
            }

            mNextDateButton?.setVisibility(showNextButton)

            // mLastSegmentAirDate is refreshed only when nothing lies ahead of the window. maxBy
            // is safe because the list is non-empty here.
            if (!hasSegmentAhead) {
                mLastSegmentAirDate = mSegmentList
                    .maxBy { it.airDate!! }.airDate!!.toKotlinLocalDate()
            }

            val previousFirstSegmentDate = mSegmentList.asSequence().map { it.airDate!!.toKotlinLocalDate() }
            var hasPreviousSegment = false
            for (date in previousFirstSegmentDate) {
                if (mStartDate > date) {
                    hasPreviousSegment = true
                    break
                }
            }
            // With no older loaded segment, the prev button still shows when stepping further back
            // would reach before the requested lower bound, since more data may exist there.
            if (!hasPreviousSegment) {
                val date = startDateLimitForEarlierSegments()
                hasPreviousSegment = date.isBefore(mSegmentListStartDate)
            }

            mPrevDateButton?.setVisibility(hasPreviousSegment)
        } else {
            mPrevDateButton?.visibility = View.INVISIBLE
            mNextDateButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns true when a load was queued. Moving next requests from the window start up to the
     * requested upper bound; moving back requests from startDateLimitForEarlierSegments up to the
     * window end. The load lands later through updateScreen, so the createDisplayData calls here
     * see the old list.
     */
    private fun fetchIfNeeded(byMovingNext: Boolean): Boolean {
        val startDate: LocalDate
        startDate = if (byMovingNext) mStartDate else startDateLimitForEarlierSegments()

        val endDate = if (byMovingNext) endDateLimitForLaterSegments() else mEndDate

        // After the newest-first sort, the last index holds the oldest segment and index 0 the
        // newest.
        val lastSegment = mSegmentList[mSegmentList.size - 1]
        val firstSegment = mSegmentList[0]
        val lastSegmentTime = lastSegment.airDate!!.toKotlinLocalDate()
        val firstSegmentTime = firstSegment.airDate!!.toKotlinLocalDate()

        var needRequest = true
        // The window extends past both requested bounds, so the whole chosen range is loaded.
        if (mStartDate.isBefore(mSegmentListStartDate) && mEndDate.isAfter(mSegmentListEndDate)) {
            reloadSegments(startDate, endDate)
            createDisplayData()
            return true
        }
        // The window starts inside the requested range but ends beyond it, so only the part after
        // the upper bound is loaded.
        if (mEndDate.isAfter(mSegmentListEndDate) && mStartDate.isAfter(mSegmentListStartDate) && mStartDate.isBefore(mSegmentListEndDate)) {
            reloadSegments(mSegmentListEndDate, endDate)
            createDisplayData()
            return true
        }
        if (!mStartDate.isEqual(mSegmentListEndDate)) {
            // The window starts before the requested range and ends inside it, so only the part up
            // to the lower bound is loaded.
            if (mStartDate.isBefore(mSegmentListStartDate) && !mEndDate.isBefore(mSegmentListStartDate) &&
                mEndDate.isBefore(mSegmentListEndDate)
            ) {
                reloadSegments(startDate, mSegmentListStartDate)
                createDisplayData()
                return true
            }

            if (mStartDate.isAfter(mSegmentListEndDate)) {
                reloadSegments(mSegmentListEndDate, endDate)
            } else if (mEndDate.isBefore(mSegmentListStartDate)) {
                reloadSegments(startDate, mSegmentListStartDate)
            } else if ((mStartDate.isBefore(lastSegmentTime) && mSegmentListStartDate.isAfter(startDateLimitForEarlierSegments())) ||
                (mEndDate.isAfter(firstSegmentTime) && mSegmentListEndDate.isBefore(endDateLimitForLaterSegments()))
            ) {
                reloadSegments(startDate, endDate)
            } else {
                needRequest = false
            }
        } else {
            // A window starting exactly on the upper bound always loads from there onward.
            reloadSegments(mSegmentListEndDate, endDate)
        }
        createDisplayData()
        return needRequest
    }

    /**
     * DAY keeps the date, and WEEK, MONTH and YEAR use the adjust helpers to find the start of the
     * period. SEPARATE steps one month back, so together with calculateLastDay a SEPARATE window
     * covers one month before and one month after the date. The when has no else, so every new
     * enum value needs a branch here.
     */
    private fun calculateFirstDayOfDate(date: LocalDate, programGrouping: ProgramGroupingStyle): LocalDate {
        return when (programGrouping) {
            ProgramGroupingStyle.DAY -> date
            ProgramGroupingStyle.WEEK -> date.adjustDayOfWeekIso(DayOfWeek.MONDAY)
            ProgramGroupingStyle.MONTH -> date.adjustFirstDayOfMonth()
            ProgramGroupingStyle.YEAR -> date.adjustFirstDayOfYear()
            ProgramGroupingStyle.SEPARATE -> date.minusMonths(1)
        }
    }

    /**
     * Mirror of calculateFirstDayOfDate for the window end. For SEPARATE it is the date plus one
     * month.
     */
    private fun calculateLastDay(date: LocalDate, programGrouping: ProgramGroupingStyle): LocalDate {
        return when (programGrouping) {
            ProgramGroupingStyle.DAY -> date
            ProgramGroupingStyle.WEEK -> date.adjustDayOfWeekIso(DayOfWeek.SUNDAY)
            ProgramGroupingStyle.MONTH -> date.adjustLastDayOfMonth()
            ProgramGroupingStyle.YEAR -> date.adjustLastDayOfYear()
            ProgramGroupingStyle.SEPARATE -> date.plusMonths(1)
        }
    }

    companion object {
        internal const val TAG = "ProgramDetailsActivity"

        private const val SELECTED_PROGRAM = "selectedProgram"
        private const val METRICS = "metrics"

        @JvmStatic
        fun start(ctx: Context, program: Program?, metricsBundle: ProgramScreenMetricsBundle?) {
            val intent = Intent(ctx, ProgramDetailsActivity::class.java)
            intent.putExtra(SELECTED_PROGRAM, program)
            metricsBundle?.let { intent.putExtra(METRICS, it.bundle) }
            ctx.startActivity(intent)
        }

        /**
         * Compares o2 against o1, so later air dates sort first. A null segment compares equal,
         * and a null airDate throws.
         */
        internal fun compareByAirDate(o1: Segment?, o2: Segment?): Int =
            if (o1 == null || o2 == null) 0 else o2.airDate!!.compareTo(o1.airDate)

        /**
         * Ascending position, used to break ties between segments that share an air date.
         */
        internal fun compareByPosition(o1: Segment?, o2: Segment?): Int =
            if (o1 == null || o2 == null) 0 else o1.position.compareTo(o2.position)
    }
}
