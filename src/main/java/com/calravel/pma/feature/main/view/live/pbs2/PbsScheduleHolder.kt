/*
 * Shows one station's program schedule as a horizontally scrolling time grid inside a list row and
 * keeps it pointed at what is on now. Loading is delegated to a PbsVisualGridState kept in the row
 * entry's extra, so it outlives any one holder; the holder registers itself as that state's holder
 * and exposes public methods to show listings, progress and errors. The horizontal position is
 * tracked in overallXScroll, and each jump is a pixel offset from it, with cell widths
 * proportional to program minutes. Two posted runnables drive autoscroll: one returns to the
 * current program five seconds after any scroll, the other advances at the next program's start
 * time.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.model.searchThumbnailOverlay
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.live.Holder
import com.calravel.pma.feature.main.view.live.pbs2.commongrid.CoordLayoutManager
import com.calravel.pma.feature.pbs.passport.view.SimpleTextBar
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.ui.ScheduleActivity
import com.calravel.pma.feature.pbs.tvss.ui.TvProgramActivity

import java.time.LocalDate
import java.time.ZonedDateTime

import kotlin.math.abs

import org.joda.time.DateTime

class PbsScheduleHolder(
    parent: ViewGroup,
    val station: Station
) : Holder<LiveItemViewType.PBS_SCHEDULE_V2, StationLayout>(
    parent.inflate(R.layout.pbs_visual_grid_v2_station_layout, false)
), SimpleTextBar.OnItemClickListener {

    var state: PbsVisualGridState? = null
    /**
     * Last disposed status seen for the state's async request; onBind only updates the views when
     * that status differs from this value.
     */
    var requestDisposed: Boolean = false

    private val context = itemView.context
    private val recyclerView: RecyclerView = itemView.requireViewByIdCompat<RecyclerView>(R.id.recycler_view)
        .apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Keeps a running pixel total of horizontal scrolling, which scrollToProgram
                    // and onPrimetimeSelect subtract from their target offsets. Programmatic
                    // scrolls also pass through here, so they restart the five-second return timer
                    // too.
                    overallXScroll += dx
                    scheduleAutoscrollToCurrent()
                }
            })
        }
    private val scrollBack: Runnable = Runnable { scrollToCurrentProgram() }
    /**
     * Relies on scheduleCallSign having been set by onBind before any program cell can be clicked;
     * otherwise the !! throws.
     */
    private val onProgramClick: (Listing) -> Unit = {
        TvProgramActivity.start(context, it, scheduleCallSign!!, station.id)
    }
    private val adapter: ScheduleAdapter = ScheduleAdapter(context, onProgramClick).also {
        // The layout manager must be a CoordLayoutManager or this cast throws; it then shares the
        // adapter's cells as its grid.
        recyclerView.layoutManager.let { it as CoordLayoutManager }
            .coordGrid = it.cells
        recyclerView.adapter = it
    }
    private val progressBar: ProgressBar = itemView.requireViewByIdCompat(R.id.progress_bar)
    private val emptyView: View = itemView.requireViewByIdCompat(android.R.id.empty)
    private val navBar: SimpleTextBar = itemView.requireViewByIdCompat<SimpleTextBar>(R.id.navigation_bar)
        .apply { setListener(this@PbsScheduleHolder) }

    private var stationLayout: StationLayout? = null
    private var scheduleCallSign: String? = null
    private var channelId: String? = null

    private var overallXScroll: Int = 0
    private var programs: List<Listing>? = null

    private var scrollOnNext: Runnable? = null

    private var currentDay = ZonedDateTime.now()
    private val halfHourLength: Int

    init {
        // Loads the next day once the loading indicator cell becomes visible
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Only the first loading-indicator cell to attach triggers a load of day two. The
                // listener removes itself afterward, so this holder requests day two only once.
                val position = view.layoutParams.let { it as RecyclerView.LayoutParams }
                    .bindingAdapterPosition
                val viewType = recyclerView.adapter?.getItemViewType(position)
                if (viewType == ScheduleAdapter.ViewType.VT_LOAD_INDICATOR.ordinal) {
                    state!!.loadScheduleDay2()
                    recyclerView.removeOnChildAttachStateChangeListener(this)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })

        context.resources.let {
            // One half-hour slot spans the cell size plus a margin on each side. With a size of 90
            // and a margin of 5, that is 100 pixels.
            halfHourLength = it.getDimensionPixelSize(R.dimen.pbs_visual_half_hour_size) +
                    it.getDimensionPixelSize(R.dimen.pbs_visual_half_hour_margin) * 2
        }
    }

    /**
     * The index is fixed when the runnable is built, but the programs are read when it runs, so
     * clamping keeps it valid if the list has since shrunk. Rescheduling afterward chains one
     * advance per program start.
     */
    private fun scrollingTo(index: Int) = Runnable {
        val programs = getPrograms() ?: return@Runnable
        val boundIndex = index.coerceIn(0, programs.lastIndex)
        scrollToProgram(programs, boundIndex, true)
        scheduleAutoscrollToNext()
    }

    // Prefers the next program when the current one is far from now but the next starts within 2 seconds
    private fun indexOfCurrentApprox(programs: List<Listing>): Int {
        val indexOfCurrent = indexOfCurrent(programs)
        val indexOfCurrentPlusOne = (indexOfCurrent + 1).coerceAtMost(programs.lastIndex)
        val currentTime = System.currentTimeMillis()
        // A missing start time counts as epoch zero, which gives a huge difference, so that
        // listing is never treated as near now. For example, at 20:59:59 with the current program
        // starting at 20:00 and the next one at 21:00, the result is the next index.
        val currentTimeDiff = abs((programs[indexOfCurrent].dateTime?.millis ?: 0L) - currentTime)
        val nextTimeDiff = abs((programs[indexOfCurrentPlusOne].dateTime?.millis ?: 0L) - currentTime)
        return if (currentTimeDiff >= 2000 && nextTimeDiff < 2000) indexOfCurrentPlusOne
        else indexOfCurrent
    }

    private fun indexOfNextApprox(programs: List<Listing>): Int =
        (indexOfCurrentApprox(programs) + 1).coerceAtMost(programs.lastIndex)

    internal fun scheduleAutoscrollToCurrent() {
        recyclerView.removeCallbacks(scrollBack)
        // Removing the callback first means repeated scrolls only push the deadline out; the
        // return happens five seconds after the last scroll.
        recyclerView.postDelayed(scrollBack, 5 * 1000L)
    }

    private fun scheduleAutoscrollToNext() {
        recyclerView.removeCallbacks(scrollOnNext)
        val programs = getPrograms() ?: return
        val index = indexOfNextApprox(programs)
        // If the start time has already passed or is missing, the delay is negative and the
        // runnable runs without waiting.
        val delay = (programs[index].dateTime?.millis ?: 0L) - System.currentTimeMillis()
        scrollOnNext = scrollingTo(index)
        recyclerView.postDelayed(scrollOnNext, delay)
    }

    private fun getPrograms(): List<Listing>? =
        if (programs.isNullOrEmpty()) null else programs

    override fun onBind(item: StationLayout) {
        this.stationLayout = item
        adapter.elementOverlayImage = item.searchThumbnailOverlay()

        // When no state is stored in the entry yet, a new state is created and day one is loaded.
        // The state is only placed in the entry's extra after that load has started.
        if (get_entry()?.extra == null) {
            scheduleCallSign = item.pbsScheduleKey
            channelId = item.firstParsedPbsChannelId
            PbsVisualGridState(this, scheduleCallSign!!, channelId!!, station).also {
                showProgress()
                it.loadScheduleDay1()
                get_entry()?.extra = it
                currentDay = ZonedDateTime.now()
            }
        }
        else if (scheduleCallSign == null) {
            // This branch covers rebinding an entry that already has a state: the call sign and
            // channel are restored from it.
            scheduleCallSign = (get_entry()?.extra as PbsVisualGridState).tvssCallSign
            channelId = (get_entry()?.extra as PbsVisualGridState).channelId
        }
        // An existing state field takes precedence. Otherwise the stored state is adopted and
        // pointed at this holder. The cast throws if the extra holds another type.
        val state = this.state ?: (get_entry()?.extra as PbsVisualGridState).also {
            it.holder = this
            this.state = it
        }
        // When asyncState is null, the comparison is null against a Boolean and never matches, so
        // the code falls through and shows progress.
        if (state.asyncState?.isDisposed == requestDisposed) {
            return
        }
        requestDisposed = state.asyncState?.isDisposed ?: false
        if (requestDisposed) {
            updateViews(state.listings.orEmpty())
        }
        else {
            showProgress()
        }
    }

    override fun onStart() {
        super.onStart()
        scheduleAutoscrollToNext()
    }

    override fun onStop() {
        recyclerView.removeCallbacks(scrollBack)
        recyclerView.removeCallbacks(scrollOnNext)
        super.onStop()
    }

    fun updateViews(programs: List<Listing>) {
        this.programs = programs
        // Both the layout manager's scroll and the tracked total go back to zero together, so that
        // offsets computed afterward start from the grid's left edge.
        resetScrollPosition(this)
        adapter.clearData().also {
            if (programs.isNotEmpty()) {
                adapter.addPrograms(programs)
                adapter.addNextDayAndLoadingIndicators()
            }
        }
        hideProgress()
        if (programs.isEmpty()) {
            emptyView.isVisible = true
            // Invisible rather than gone, so the row keeps its layout space while the empty view
            // shows.
            recyclerView.isInvisible = true
        }
        else {
            emptyView.isVisible = false
            recyclerView.isVisible = true
            val currentIndex = indexOfCurrent(programs)
            // The first positioning jumps without animation. Later moves from timers and the
            // navigation bar scroll smoothly.
            scrollToProgram(programs, currentIndex, false)
            scheduleAutoscrollToNext()
        }
    }

    private fun resetScrollPosition(holder: PbsScheduleHolder) {
        (holder.recyclerView.layoutManager as CoordLayoutManager).resetScrollX()
        holder.overallXScroll = 0
    }

    private fun scrollToProgram(programs: List<Listing>, index: Int, smooth: Boolean) {
        val programCellOffset = calcOffset(programs, index)
        // For example, with halfHourLength 100, programs of 60 and 30 minutes before the index,
        // and 120 pixels already scrolled, the offset is 300 − 120 = 180.
        val offset = programCellOffset - overallXScroll
        if (smooth) {
            recyclerView.smoothScrollBy(offset, 0)
        }
        else {
            recyclerView.scrollBy(offset, 0)
        }
    }

    private fun indexOfCurrent(programs: List<Listing>): Int {
        val time = DateTime.now()
        // If no listing matches the time, this falls back to the first program.
        return programs.indices.firstOrNull { programs[it].checkTime(time) } ?: 0
    }

    private fun calcOffset(programs: List<Listing>, beforeIndex: Int): Int =
        (0 until beforeIndex).sumOf { calcProgramCellWidth(programs[it]) }

    private fun calcProgramCellWidth(program: Listing): Int =
        halfHourLength * program.minutes / 30

    fun updateViews2(programs: List<Listing>) {
        // Used for the appended next day: the loading indicator is replaced by the new programs
        // without clearing the grid or changing the scroll position.
        adapter.removeLoadingIndicator()
        adapter.addPrograms(programs)
    }

    fun showProgress() {
        progressBar.isVisible = true
        recyclerView.isGone = true
        emptyView.isGone = true
    }

    fun hideProgress() {
        progressBar.isGone = true
    }

    fun showGenericErrorMsg() {
        App.toast(context.getString(R.string.pbs__schedule_failed_to_load_schedule))
    }

    fun showDay1ErrorLoading() {
        emptyView.isVisible = true
        hideProgress()
        App.toast(context.getString(R.string.pbs__schedule_failed_to_load_schedule))
    }

    private fun scrollToCurrentProgram() {
        val programs = getPrograms()
        if (programs == null) {
            Log.i("PbsScheduleHolder", "Programs have not loaded yet")
            return
        }
        val index = indexOfCurrent(programs)
        scrollToProgram(programs, index, true)
    }

    override fun onItemClick(pos: Int) {
        // Positions follow the navigation bar's order: now, primetime, then the full schedule.
        when (pos) {
            0 -> onTvNowSelect()
            1 -> onPrimetimeSelect()
            2 -> onFullScheduleSelect()
            else -> Log.e("PbsScheduleHolder", "Something go wrong")
        }
    }

    private fun onTvNowSelect() {
        // After midnight, the loaded grid covers a past day, so day one is reloaded and the
        // reference day is reset instead of scrolling.
        if (isDayChanged()) {
            showProgress()
            state!!.loadScheduleDay1()
            currentDay = ZonedDateTime.now()
        }
        else {
            scrollToCurrentProgram()
        }
    }

    private fun onPrimetimeSelect() {
        if (isDayChanged()) {
            showProgress()
            state!!.loadScheduleDay1()
            currentDay = ZonedDateTime.now()
        }
        else {
            val programs = getPrograms() ?: return
            // 38 half-hour slots from midnight is 19:00
            val indexOfPrimetime = 38 - programs.first().let {
                // For example, if the first listing's startTimeMinutes is 360, then 360 / 30 = 12
                // and the target is 26 half-hour widths from the grid's start. This counts uniform
                // slots rather than summing actual program widths.
                it.startTimeMinutes / 30
            }
            val cellOffset = halfHourLength * indexOfPrimetime
            val offset = cellOffset - overallXScroll
            recyclerView.smoothScrollBy(offset, 0)
        }
    }

    private fun onFullScheduleSelect() {
        // Depends on onBind having stored a layout with a schedule key; either !! throws
        // otherwise.
        val stationLayout = stationLayout!!
        ScheduleActivity.start(
            itemView.context,
            stationLayout.pbsScheduleKey!!,
            stationLayout.firstParsedPbsChannelId,
            station.id
        )
    }

    private fun isDayChanged(): Boolean =
        currentDay.toLocalDate() != LocalDate.now(currentDay.zone)

}
