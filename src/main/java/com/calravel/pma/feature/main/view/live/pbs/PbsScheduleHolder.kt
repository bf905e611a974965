/*
 * Shows one station's schedule for today and tomorrow as a horizontally scrolling grid of time
 * labels and program cells, with a navigation bar to jump to now, to primetime or to the full
 * schedule screen. On first bind it creates a PbsVisualGridState, which starts both day requests
 * and keeps the results in the list entry's extra, so a later holder bound to the same entry
 * reuses them. The state calls back into updateViews and updateViews2 when results arrive. Today's
 * grid highlights the current program and re-highlights it when the next one starts. Tapping "now"
 * or "primetime" after midnight reloads both days instead of scrolling.
 */
package com.calravel.pma.feature.main.view.live.pbs

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.commons.lang.LangUtils
import com.calravel.model.searchThumbnailOverlay
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.live.Holder
import com.calravel.pma.feature.pbs.passport.view.SimpleTextBar
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.ui.ScheduleActivity
import com.calravel.utils.LogUtils
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatterBuilder
import java.time.format.SignStyle
import java.time.temporal.ChronoField

class PbsScheduleHolder(parent: ViewGroup, private val station: Station) :
    Holder<LiveItemViewType.PBS_SCHEDULE, StationLayout>(
        parent.inflate(R.layout.pbs_visual_grid_v1_station_layout)
    ), SimpleTextBar.OnItemClickListener {
    private val context: Context = itemView.context
    private val highlightBgColor: Int
    private val progressBar: ProgressBar
    private val horizontalScrollView: HorizontalScrollView
    private val emptyView: View
    private val navBar: SimpleTextBar
    private val dayDelimiter: TextView
    private val timeSheet: LinearLayout
    private val programSheet: LinearLayout
    private val timeSheet2: LinearLayout
    private val programSheet2: LinearLayout
    /**
     * Set from the entry's stored state the first time onBind finds it null; after that it is
     * reused for the life of this holder.
     */
    var state: PbsVisualGridState? = null
    /**
     * The cell painted with the highlight color, so the next highlight can reset it to white
     * first.
     */
    private var previousHighlightedView: View? = null
    private lateinit var stationLayout: StationLayout
    /**
     * Built from day-one listings only; stays null until the first successful load, which the
     * scroll helpers check before use.
     */
    private var programSheetAdapter: ProgramSheetAdapter? = null
    private var scheduleCallSign: String? = null
    private var channelId: String? = null
    /**
     * The moment the schedule was last loaded; isDayChanged compares its date with today's to
     * decide whether a reload is needed.
     */
    private var currentDay: ZonedDateTime

    /**
     * Whether the day-one schedule request has already finished (its subscription is disposed).
     */
    var requestDisposed = false

    /**
     * Both day sheets come from the same layout, so each lookup of time_sheet and program_sheet is
     * scoped to its own day container to get distinct views.
     */
    init {
        highlightBgColor =
            itemView.resources.getColor(R.color.pbs_visual_current_program_highlight)
        progressBar = itemView.requireViewByIdCompat(R.id.progress_bar) as ProgressBar
        horizontalScrollView = itemView.requireViewByIdCompat(R.id.scroll_view) as HorizontalScrollView
        emptyView = itemView.requireViewByIdCompat(android.R.id.empty)
        navBar = itemView.requireViewByIdCompat(R.id.navigation_bar) as SimpleTextBar
        navBar.setListener(this)
        dayDelimiter = itemView.requireViewByIdCompat(R.id.pbs_schedule_visual_day_delimiter) as TextView
        val daySheet1: View = itemView.requireViewByIdCompat(R.id.pbs_schedule_visual_day1)
        timeSheet = daySheet1.requireViewByIdCompat(R.id.time_sheet) as LinearLayout
        programSheet = daySheet1.requireViewByIdCompat(R.id.program_sheet) as LinearLayout
        val daySheet2: View = itemView.requireViewByIdCompat(R.id.pbs_schedule_visual_day2)
        timeSheet2 = daySheet2.requireViewByIdCompat(R.id.time_sheet) as LinearLayout
        programSheet2 = daySheet2.requireViewByIdCompat(R.id.program_sheet) as LinearLayout
        currentDay = ZonedDateTime.now()
        setupDayDelimiterText()
    }

    /**
     * Labels the divider between the two days with tomorrow's date, for example "Friday\nMarch
     * 7th" in an English locale; the day of the month is printed without padding, and the suffix
     * comes from getLastDigitSuffix.
     */
    private fun setupDayDelimiterText() {
        val tomorrow = ZonedDateTime.now().plusDays(1)
        val formatter = DateTimeFormatterBuilder()
            .appendText(ChronoField.DAY_OF_WEEK)
            .appendLiteral("\n")
            .appendText(ChronoField.MONTH_OF_YEAR)
            .appendLiteral(' ')
            .appendValue(ChronoField.DAY_OF_MONTH, 1, 2, SignStyle.NEVER)
            .toFormatter()
        dayDelimiter.text = formatter.format(tomorrow) + getLastDigitSuffix(tomorrow.dayOfMonth)
    }

    /**
     * Only the first bind of an entry, when its extra is still empty, creates a state and starts
     * loading. Later binds read the call sign and channel id back from that stored state.
     */
    override fun onBind(item: StationLayout) {
        stationLayout = item
        if (get_entry()?.extra == null) {
            scheduleCallSign = item.pbsScheduleKey
            channelId = item.firstParsedPbsChannelId
            val state: PbsVisualGridState =
                PbsVisualGridState(this, scheduleCallSign!!, channelId!!, station)
            state.loadSchedule()
            get_entry()?.extra = state
            currentDay = ZonedDateTime.now()
        } else if (scheduleCallSign == null) {
            scheduleCallSign = (get_entry()?.extra as PbsVisualGridState).tvssCallSign
            channelId = (get_entry()?.extra as PbsVisualGridState).channelId
        }
        // Local copy of the property, so the smart cast to non-null holds for the rest of the
        // method.
        var state: PbsVisualGridState? = state
        if (state == null) {
            state = (get_entry()?.extra as PbsVisualGridState)
            state.holder = this
            this.state = state
        }

        // Redraw only when there is no day-one request yet, or when its disposed flag differs from
        // the last value seen. This keeps rebinds from rebuilding an unchanged grid. When the
        // request is done, the stored listings are drawn; otherwise the spinner shows.
        if (state.asyncState == null || !requestDisposed == state.asyncState!!.isDisposed) {
            requestDisposed = state.asyncState != null && state.asyncState!!.isDisposed
            if (requestDisposed) {
                updateViews(state.listings!!)
                hideProgress()
            } else {
                showProgress()
            }
        }
    }

    /**
     * Rebuilds today's grid from scratch. An empty list shows the empty view and leaves the scroll
     * view as it is. Otherwise the adapter produces the time labels and program cells, the current
     * program is highlighted, and a re-highlight is scheduled for the next program's start.
     */
    fun updateViews(programs: List<Listing>) {
        timeSheet.removeAllViews()
        programSheet.removeAllViews()

        if (LangUtils.isEmpty(programs)) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE

            programSheetAdapter = ProgramSheetAdapter(
                programSheet,
                programs,
                stationLayout.searchThumbnailOverlay(),
                scheduleCallSign!!,
                station.id
            )

            val countForTimeLabels = programSheetAdapter!!.countForTimeLabels

            for (i in 0..<countForTimeLabels) {
                timeSheet.addView(programSheetAdapter!!.createViewOfTimeLabel(i))
            }


            val countForPrograms = programSheetAdapter!!.countForPrograms

            for (i in 0..<countForPrograms) {
                programSheet.addView(programSheetAdapter!!.createViewProgram(i))
            }
            highlightCurrentProgram()

            // For example, if the current index is 3, a re-highlight is scheduled for the start of
            // program 4. No callback is posted when the current program is the last one.
            val nextProgramIdx = programSheetAdapter!!.getCurrentProgramIndex() + 1
            if (nextProgramIdx < programs.count()) {
                val startLive = programs[nextProgramIdx].dateTime
                scheduleScroll(startLive!!.millis)
            }

            horizontalScrollView.visibility = View.VISIBLE
        }
    }

    /**
     * The delay is the time until the start. For example, a start at 20:00 seen at 19:45 gives
     * 900000 ms. A start already past gives zero or less, and then nothing is posted.
     */
    private fun scheduleScroll(startLive: Long) {
        val scrollTime = startLive - System.currentTimeMillis()
        if (scrollTime > 0) {
            itemView.postDelayed(mDoScrollBack, scrollTime)
        }
    }

    /**
     * Fires once, at the next program's start. It re-highlights only while the loaded schedule is
     * still today's.
     */
    private val mDoScrollBack = Runnable { if (state?.isToday == true) highlightCurrentProgram() }

    /**
     * Removes the pending re-highlight so it does not run after the holder stops.
     */
    override fun onStop() {
        super.onStop()
        itemView.removeCallbacks(mDoScrollBack)
    }

    /**
     * Builds tomorrow's grid with a local adapter, so highlighting and scroll offsets keep using
     * today's adapter. Empty listings just leave the cleared sheets empty.
     */
    fun updateViews2(programs: List<Listing>) {
        timeSheet2.removeAllViews()
        programSheet2.removeAllViews()

        if (!LangUtils.isEmpty(programs)) {
            val programSheetAdapter = ProgramSheetAdapter(
                programSheet,
                programs,
                stationLayout.searchThumbnailOverlay(),
                scheduleCallSign!!,
                station.id
            )

            val countForTimeLabels = programSheetAdapter.countForTimeLabels

            for (i in 0..<countForTimeLabels) {
                timeSheet2.addView(programSheetAdapter.createViewOfTimeLabel(i))
            }

            val countForPrograms = programSheetAdapter.countForPrograms

            for (i in 0..<countForPrograms) {
                programSheet2.addView(programSheetAdapter.createViewProgram(i))
            }
        }
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
        horizontalScrollView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * Posted so the scroll runs after pending layout passes and the target offset can be reached.
     */
    fun smoothScrollTo(xPos: Int) {
        horizontalScrollView.post { horizontalScrollView.smoothScrollTo(xPos, 0) }
    }

    fun showGenericErrorMsg() {
        App.toast(context.getString(R.string.pbs__schedule_failed_to_load_schedule))
    }

    /**
     * When the schedule is today's, moves the highlight to the cell at the adapter's current index
     * and scrolls to it. Otherwise it scrolls back to the start of the grid.
     */
    fun highlightCurrentProgram() {
        if (state!!.isToday) {
            if (previousHighlightedView != null) {
                previousHighlightedView!!.setBackgroundColor(Color.WHITE)
            }
            val currentProgramView =
                programSheet.getChildAt(programSheetAdapter!!.getCurrentProgramIndex())
            if (currentProgramView != null) {
                currentProgramView.setBackgroundColor(highlightBgColor)
                previousHighlightedView = currentProgramView
                smoothScrollToCurrentProgram()
            } else {
                LogUtils.e(TAG, "#highlightCurrentProgram. NPE!")
            }
        } else {
            smoothScrollToTop()
        }
    }

    /**
     * Can be reached from the navigation bar before any listings have arrived, so a missing
     * adapter is logged and ignored.
     */
    fun smoothScrollToCurrentProgram() {
        if (programSheetAdapter == null) {
            Log.i(TAG, "Programs have not loaded yet")
            return
        }
        smoothScrollTo(programSheetAdapter!!.getCurrentProgramOffset())
    }

    fun smoothScrollToTop() {
        smoothScrollTo(0)
    }

    /**
     * The positions follow the navigation bar's order: 0 is now, 1 is primetime, 2 is the full
     * schedule.
     */
    override fun onItemClick(pos: Int) {
        when (pos) {
            0 -> onTvNowSelect()
            1 -> onPrimetimeSelect()
            2 -> onFullScheduleSelect()
            else -> Log.e(TAG, "Something go wrong")
        }
    }

    /**
     * After midnight the current grid is stale, so the delimiter, both days and currentDay are
     * refreshed instead of scrolling.
     */
    private fun onTvNowSelect() {
        if (isDayChanged) {
            setupDayDelimiterText()
            state!!.loadSchedule()
            currentDay = ZonedDateTime.now()
        } else {
            smoothScrollToCurrentProgram()
        }
    }

    /**
     * Same day-change handling as onTvNowSelect. Otherwise it scrolls to the adapter's primetime
     * offset, and does nothing if no listings have loaded yet.
     */
    private fun onPrimetimeSelect() {
        if (isDayChanged) {
            setupDayDelimiterText()
            state!!.loadSchedule()
            currentDay = ZonedDateTime.now()
        } else {
            programSheetAdapter?.let { smoothScrollTo(it.primetimeOffsetPx) }
        }
    }

    private fun onFullScheduleSelect() {
        ScheduleActivity.start(
            itemView.context, stationLayout.pbsScheduleKey!!,
            stationLayout.firstParsedPbsChannelId, station.id
        )
    }

    /**
     * Today's date is read in currentDay's own zone, so both sides compare dates in the same zone.
     */
    private val isDayChanged: Boolean
        get() {
            return currentDay.toLocalDate() != LocalDate.now(currentDay.zone)
        }

    /**
     * Days 20 and up keep only their last digit, while 11, 12 and 13 stay as they are and fall to
     * "th". For example, 21 gives "st", 22 gives "nd", 13 gives "th", and 30 becomes 0 and gives
     * "th".
     */
    private fun getLastDigitSuffix(num: Int): String {
        var number = num
        if (number >= 20) {
            number %= 10
        }
        return when (number) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    companion object {
        private const val TAG = "PbsScheduleHolder"
    }
}
