/*
 * Shows one station's program grid for a single day: a column of times and a column of programs,
 * built from the schedule's listings for the station's channel. The presentation layer object
 * exposes LiveData for the date caption, progress, content, empty state, date picker, errors and
 * new schedules. onViewCreated observes each of these and starts the load. Each new schedule
 * rebuilds both columns. When the shown day is today, the current program row is highlighted, and
 * a re-highlight is posted for the start time of the next program. Scrolling posts a return to the
 * current program five seconds later.
 */
package com.calravel.pma.feature.pbs.tvss.ui.grid

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.calravel.App
import com.calravel.R
import com.calravel.common.ktx.android.app.hideButtons
import com.calravel.common.ktx.android.app.submitOnSelect
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.lang.LangUtils
import com.calravel.databinding.PbsGridStationLayoutBinding
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.view.live.StationLayoutAdapter
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import com.calravel.pma.feature.pbs.tvss.presentation.PbsGridPresentationLayerDraft

import java.util.Calendar

import org.joda.time.DateTime

class PbsScheduleGridStationFragment() : Fragment(R.layout.pbs_grid_station_layout) {

    /**
     * Puts the values into the arguments bundle, so a fragment recreated through the no-arg
     * constructor reads the same values back. The station is read back with getSerializable.
     */
    constructor(
            scheduleCallSign: String,
            pbsChannelId: String,
            stationId: Int,
            stationAtop: Station?
    ) : this() {
        arguments = bundleOf(
                KEY_SCHEDULE_CALL_SIGN to scheduleCallSign,
                KEY_PBS_CHANNEL_ID to pbsChannelId,
                KEY_STATION_ID to stationId,
                KEY_STATION_ATOP to stationAtop
        )
    }

    /**
     * Read lazily from the arguments. The !! throws if the fragment was created without the
     * secondary constructor or the factory function.
     */
    private val scheduleCallSign: String by lazy { requireArguments().getString(KEY_SCHEDULE_CALL_SIGN)!! }
    private val pbsChannelId: String by lazy { requireArguments().getString(KEY_PBS_CHANNEL_ID)!! }
    private val stationId: Int by lazy { requireArguments().getInt(KEY_STATION_ID) }
    private val stationAtop: Station? by lazy { requireArguments().getSerializable(KEY_STATION_ATOP) as Station? }

    /**
     * Created on first access, so each fragment instance builds its own presentation layer.
     */
    private val vm by lazy { PbsGridPresentationLayerDraft(stationId, scheduleCallSign) }

    private val vb: PbsGridStationLayoutBinding by viewBinding { PbsGridStationLayoutBinding.bind(it) }

    /**
     * The program row that currently has the highlight color. It is recolored to a stripe color
     * before the next row is highlighted.
     */
    private var previousHighlightedView: View? = null

    private var programSheetAdapter: ProgramSheetAdapter? = null

    /**
     * Checks isToday again when it runs, because the shown date may have changed since the
     * runnable was posted.
     */
    private val doHighlightCurrentProgram = Runnable {
        if (vm.isToday()) {
            highlightCurrentProgram()
        }
    }

    /**
     * A separate Runnable object from doHighlightCurrentProgram, so removeCallbacks for the scroll
     * timer does not cancel a scheduled highlight.
     */
    private val returnToCurrentProgram = Runnable {
        if (vm.isToday()) {
            highlightCurrentProgram()
        }
    }

    private val highlightBgColor: Int
        get() = requireContext().getColorCompat(R.color.pbs_grid_current_program_highlight)

    private val evenBackgroundColor: Int
        get() = requireContext().getColorCompat(R.color.pbs_grid_even_list_item)

    private val oddBackgroundColor: Int
        get() = requireContext().getColorCompat(R.color.pbs_grid_odd_list_item)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are bound to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        with(viewLifecycleOwner) {
            vm.dateCaption.observe(this) {
                vb.dateCaption.text = it
            }

            vm.showProgress.observe(this) {
                vb.progressBar.isVisible = it
            }

            vm.showContent.observe(this) {
                vb.scrollView.isVisible = it
            }

            vm.showEmpty.observe(this) {
                vb.empty.empty.isVisible = it
            }

            vm.showDatePicker.observe(this) {
                buildDatePicker(it).show()
            }

            vm.showErrorMsg.observe(this) {
                showGenericError()
            }

            vm.updateViews.observe(this) {
                // The !! throws if the presentation layer posts a null schedule.
                updateViews(it!!)
            }
        }

        vb.dateCaption.setOnClickListener {
            vm.onUserClickDateCaption()
        }

        vb.leftButton.setOnClickListener {
            vm.onUserClickLeftArrow()
        }

        vb.rightButton.setOnClickListener {
            vm.onUserClickRightArrow()
        }

        vb.navigationBar.setListener {
            // Index 0 jumps to the current program and index 1 to primetime. Any other value is
            // ignored.
            when (it) {
                0 -> highlightCurrentProgram()
                1 -> scrollToPrimetime()
            }
        }

        // After the user scrolls, jump back to the current program after a pause
        vb.scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            view.removeCallbacks(returnToCurrentProgram)
            // The pending return is removed first, so every scroll event restarts the countdown.
            // For example, scrolling that keeps going for 3 s returns 5000 ms after the last
            // scroll event.
            view.postDelayed(returnToCurrentProgram, 5000)
        }

        stationAtop?.let { stationAtop ->
            val v = vb.stationLayouts

            // If the layouts view is already laid out and has no pending layout, it is filled at
            // once. Otherwise a one-shot listener waits for the first layout change.
            if (v.isLaidOut && !v.isLayoutRequested) {
                StationLayoutAdapter.forStationLayouts(stationAtop, vm.getStationLayouts(stationAtop))
                        .populateAtopOf(vb.stationLayouts)
            } else {
                v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)

                        // Posted: views added during a layout pass are not laid out by it.
                        v.post {
                            StationLayoutAdapter.forStationLayouts(stationAtop, vm.getStationLayouts(stationAtop))
                                    .populateAtopOf(vb.stationLayouts)
                        }
                    }
                })
            }
        }

        // Called after all observers are registered, so the first results reach the views.
        vm.loadSchedule()
    }

    override fun onStop() {
        requireView().removeCallbacks(returnToCurrentProgram)
        requireView().removeCallbacks(doHighlightCurrentProgram)
        super.onStop()
    }

    /**
     * DatePickerDialog counts months from 0, while Joda-Time counts them from 1. For example,
     * March has monthOfYear 3 and is passed in as 2. Picking month 2 loads DateTime(year, 3, day,
     * 0, 0), which is midnight of that day.
     */
    private fun buildDatePicker(dateTime: DateTime): DatePickerDialog {
        val picker = DatePickerDialog(
                requireContext(),
                { _, year, month, day -> vm.loadSchedule(DateTime(year, month + 1, day, 0, 0)) },
                dateTime.year,
                dateTime.monthOfYear - 1,
                dateTime.dayOfMonth)

        picker.hideButtons()
        picker.submitOnSelect()

        // The selectable range runs from 31 days before now to 15 days after now.
        picker.datePicker.minDate = Calendar.getInstance().apply {
            add(Calendar.DATE, -31)
        }.timeInMillis

        picker.datePicker.maxDate = Calendar.getInstance().apply {
            add(Calendar.DATE, 15)
        }.timeInMillis

        return picker
    }

    private fun showGenericError() {
        App.toast(getString(R.string.pbs__schedule_failed_to_load_schedule))
    }

    /**
     * Both columns are cleared before the rebuild. If there are no listings, only the empty view
     * is shown and scrollView visibility is left as it was.
     */
    private fun updateViews(schedule: Schedule) {
        val listings = getListings(schedule)

        vb.timeSheet.removeAllViews()
        vb.programSheet.removeAllViews()

        if (LangUtils.isEmpty(listings)) {
            vb.empty.empty.isVisible = true
            return
        }

        run {
            // Rows are added in adapter order, so child i of each column matches adapter position
            // i. highlightCurrentProgram depends on this through getChildAt.
            val adapter = TimeSheetAdapter(vb.timeSheet, listings)
            val timeSheetSize = adapter.count
            var i = 0

            while (i < timeSheetSize) {
                vb.timeSheet.addView(adapter.getView(i))
                ++i
            }
        }

        run {
            // Stored in the field so the highlight and scroll methods, which return early while it
            // is null, work from now on.
            programSheetAdapter = ProgramSheetAdapter(vb.programSheet, scheduleCallSign, pbsChannelId, listings, stationId)
            val programSheetAdapter = programSheetAdapter!!
            val programSheetSize = programSheetAdapter.count
            var i = 0

            while (i < programSheetSize) {
                vb.programSheet.addView(programSheetAdapter.getView(i))
                ++i
            }

            highlightCurrentProgram()
            // For example, if the current index is 4 and listing 5 starts in 10 minutes, a
            // highlight is posted with a delay of 600000 ms.
            val nextProgramIndex = programSheetAdapter.currentProgramIndex + 1

            if (nextProgramIndex < listings!!.size) {
                val listing = listings[nextProgramIndex]
                scheduleHighlight(listing.dateTime!!.millis)
            }
        }

        vb.scrollView.isVisible = true
    }

    private fun scheduleHighlight(programTimeMillis: Long) {
        // If the start time has already passed, the delay is not positive and nothing is posted.
        val delay = programTimeMillis - System.currentTimeMillis()

        if (delay > 0) {
            vb.scrollView.postDelayed(doHighlightCurrentProgram, delay)
        }
    }

    private fun getListings(schedule: Schedule): List<Listing>? {
        return schedule.searchFeedListingsByShortName(pbsChannelId)
    }

    private fun highlightCurrentProgram() {
        // Does nothing until a schedule has been shown.
        val programSheetAdapter = this.programSheetAdapter ?: return

        // On today, the previously highlighted row gets a stripe color back and the current row
        // takes the highlight. On other days the grid only scrolls to the top.
        if (vm.isToday()) {
            val programIndex = programSheetAdapter.currentProgramIndex

            if (previousHighlightedView != null) {
                val bgColor = if (programIndex % 2 == 0) evenBackgroundColor else oddBackgroundColor
                previousHighlightedView!!.setBackgroundColor(bgColor)
            }

            val v = vb.programSheet.getChildAt(programIndex)
            v.setBackgroundColor(highlightBgColor)
            previousHighlightedView = v

            smoothScrollToCurrentProgram()
        } else {
            smoothScrollToTop()
        }
    }

    private fun scrollToPrimetime() {
        val programSheetAdapter = this.programSheetAdapter ?: return

        smoothScrollTo(programSheetAdapter.primetimeOffset)
    }

    private fun smoothScrollToTop() {
        smoothScrollTo(0)
    }

    private fun smoothScrollToCurrentProgram() {
        val programSheetAdapter = this.programSheetAdapter!!

        smoothScrollTo(programSheetAdapter.currentProgramOffset)
    }

    /**
     * Posted so the scroll runs after pending layout work, such as laying out rows that were just
     * added, and the offsets match the measured content.
     */
    private fun smoothScrollTo(yPos: Int) {
        vb.scrollView.post {
            vb.scrollView.smoothScrollTo(0, yPos)
        }
    }

    companion object {
        private const val TAG = "PbsScheduleGrid"
        private const val KEY_SCHEDULE_CALL_SIGN = "scheduleCallSign"
        private const val KEY_PBS_CHANNEL_ID = "pbsChannelId"
        private const val KEY_STATION_ID = "stationId"
        private const val KEY_STATION_ATOP = "stationAtop"
    }
}

/**
 * Builds the fragment from the station's first grid-schedule layout. requireNotNull throws
 * IllegalArgumentException if there is no such layout or if pbsScheduleKey is null. The station
 * supplies both the id and the layouts shown above the grid.
 */
fun PbsScheduleGridStationFragment(station: Station): PbsScheduleGridStationFragment {
    val stationLayout = requireNotNull(
        findGridSchedule(station)
    ) {
        "Station should have grid schedule layout"
    }

    val pbsScheduleCallSign = requireNotNull(stationLayout.pbsScheduleKey) {
        "PBS Schedule call sign (pbs-channel-ids) is not set"
    }

    return PbsScheduleGridStationFragment(
        scheduleCallSign = pbsScheduleCallSign,
        pbsChannelId = stationLayout.firstParsedPbsChannelId,
        stationId = station.id,
        stationAtop = station
    )
}

/**
 * Returns the first layout whose isGridSchedule is true, or null if none matches.
 */
private fun findGridSchedule(station: Station): StationLayout? {
    return station.stationLayouts.firstOrNull { it.isGridSchedule() }
}
