/*
 * RecyclerView adapter that places schedule cells on a pixel grid with two rows: half-hour time
 * labels on top and program cells below, each as wide as its running time. addPrograms builds a
 * grid from one batch of listings and appends it to the right of the existing cells.
 * addNextDayAndLoadingIndicators then adds a day delimiter and a loading cell at the x position
 * recorded after the first time row, and removeLoadingIndicator drops the last cell. Each cell
 * type maps to a view type through the ViewType ordinal. Clicks on program cells are resolved
 * through the listing stored in the view's tag.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calravel.R
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.ui.dp2px
import com.calravel.pma.feature.main.view.live.pbs2.commongrid.CoordGrid
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatterBuilder
import java.time.format.SignStyle
import java.time.temporal.ChronoField.DAY_OF_MONTH
import java.time.temporal.ChronoField.DAY_OF_WEEK
import java.time.temporal.ChronoField.MONTH_OF_YEAR

class ScheduleAdapter(
    val context: Context,
    val onProgramClick: (Listing) -> Unit
) : RecyclerView.Adapter<CellHolder<*, *>>() {
    /**
     * Passed to program holders only when they are created, so holders that already exist keep the
     * old value.
     */
    var elementOverlayImage = ElementOverlay.NO_OVERLAY

    /**
     * The ordinals are the view type ints: getItemViewType produces them and onCreateViewHolder
     * maps them back.
     */
    enum class ViewType {
        VT_DAY_DELIM,
        VT_LOAD_INDICATOR,
        VT_PROGRAM,
        VT_SHORT_PROGRAM,
        VT_TIME_CELL
    }

    val cells: CoordGrid<Cell> = CoordGrid()
    override fun getItemCount() = cells.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder<*, *> = when (ViewType.values()[viewType]) {
        ViewType.VT_DAY_DELIM -> CellHolder.forDayDelimiter(parent)
        ViewType.VT_PROGRAM -> CellHolder.forProgram(parent, elementOverlayImage).also(::setupClickListener)
        ViewType.VT_SHORT_PROGRAM -> CellHolder.forShortProgram(parent).also(::setupClickListener)
        ViewType.VT_TIME_CELL -> CellHolder.forTime(parent)
        ViewType.VT_LOAD_INDICATOR -> CellHolder.forLoadingIndicator(parent)
    }

    override fun onBindViewHolder(holder: CellHolder<*, *>, position: Int) {
        val cell = cells[position]
        @Suppress("UNCHECKED_CAST")
        (holder as CellHolder<*, Cell>).realBind(cell)
    }

    override fun getItemViewType(position: Int): Int {
        val cell = cells.payload(position)
        return (when (cell) {
            is Cell.Program -> ViewType.VT_PROGRAM
            is Cell.DayDelimiter -> ViewType.VT_DAY_DELIM
            is Cell.Time -> ViewType.VT_TIME_CELL
            is Cell.ShortProgram -> ViewType.VT_SHORT_PROGRAM
            is Cell.Loading -> ViewType.VT_LOAD_INDICATOR
        }).ordinal
    }


    fun addPrograms(programs: List<Listing>) {
        // When cells.right is Integer.MIN_VALUE the new grid starts at x 0. Otherwise it continues
        // from the current rightmost edge.
        val left = if (cells.right == Integer.MIN_VALUE) 0 else cells.right
        val grid = buildDesiredGrid(programs, left)
        val oldSize = cells.size
        val newSize = grid.size
        cells += grid
        // New cells are appended, so the inserted range starts at the old size and spans the size
        // of the new grid.
        notifyItemRangeInserted(oldSize, newSize)
    }

    fun addNextDayAndLoadingIndicators() {
        // addPrograms must have run since the last clearData, or this is null and !! throws.
        val offset = leftDayDelimiter!!
        val dayDelimEnd = offset + halfHourLength

        val time = ZonedDateTime.now().plusDays(1)
        val strTime = dayDelimiterTimeFormatter.format(time)

        // Both cells span both rows. The delimiter is one half hour wide and the loading cell
        // takes the next half hour.
        cells += Rect(offset, 0, dayDelimEnd, bottomSecondRow) to Cell.DayDelimiter(strTime)
        cells += Rect(dayDelimEnd, 0, dayDelimEnd + halfHourLength, bottomSecondRow) to Cell.Loading
        notifyItemRangeInserted(cells.size - 2, 2)
    }

    fun removeLoadingIndicator() {
        // The last cell is taken to be the loading indicator added by
        // addNextDayAndLoadingIndicators. Its index is read before it is removed.
        val oldSize = cells.lastIndex
        cells.removeLast()
        notifyItemRemoved(oldSize)
    }

    fun clearData() {
        val oldListSize = cells.size
        cells.clear()
        leftDayDelimiter = null
        notifyItemRangeRemoved(0, oldListSize)
    }

    private fun buildDesiredGrid(data: List<Listing>, left: Int): CoordGrid<Cell> {
        var leftPx = left
        val firstProgram = data.first()
        val lastProgram = data.last()
        // The time row is rounded down to a :00 or :30 mark: a first program at minute 45 gives a
        // diff of 15, so the labels start 15 minutes earlier.
        val diff = firstProgram.dateTime!!.minuteOfHour % INTERVAL_MINUTES
        val timeStart = firstProgram.startTimeMinutes - diff
        val timeEnd = lastProgram.startTimeMinutes + lastProgram.minutes
        // Integer division drops a trailing partial slot: with timeStart 450 and timeEnd 525, 75
        // minutes give 2 labels.
        val timesQty = (timeEnd - timeStart) / INTERVAL_MINUTES
        val time = firstProgram.dateTime!!.minusMinutes(diff)
        val newGrid = CoordGrid<Cell>()
        for (i in 0 until timesQty) {
            val item = time.plusMinutes(i * INTERVAL_MINUTES)
            val rightPx = leftPx + halfHourLength
            // The Joda pattern gives a 12-hour time with an AM/PM marker, such as 07:30PM.
            val q = item.toString("hh:mma")
            newGrid.add(leftPx, 0, rightPx, bottomFirstRow, Cell.Time(q))
            leftPx = rightPx
        }

        // Only the first grid built sets this, so the delimiter goes at the end of the first time
        // row.
        if (leftDayDelimiter == null) {
            leftDayDelimiter = leftPx
        }

        val startMinutes = firstProgram.startTimeMinutes
        val diffMins = startMinutes % INTERVAL_MINUTES
        // Program row starts at the same left edge as the time row
        leftPx = left + diffMins.min2px()
        val topCur = bottomFirstRow
        val topBottom = bottomSecondRow
        for (p in data) {
            val cell = when {
                // Listings longer than 15 minutes become Program cells, and those of 15 minutes or
                // less become ShortProgram cells.
                p.minutes > 15 -> Cell.Program(p.minutes, p)
                else -> Cell.ShortProgram(p.minutes, p)
            }
            // Each cell starts where the previous one ended, so any gap between listings has no
            // space in the grid.
            val itemRight = leftPx + p.minutes.min2px()
            newGrid.add(leftPx, topCur, itemRight, topBottom, cell)
            leftPx = itemRight
        }
        return newGrid
    }


    private fun setupClickListener(h: CellHolder<*, *>) {
        val f = onClick
        h.itemView.setOnClickListener { view: View ->
            f(view)
        }
    }

    /**
     * If the tag is not a Listing, error throws an IllegalStateException.
     */
    private val onClick: (View) -> Unit = {
        (it.tag as? Listing ?: error("need to set listing in view's tag in onBindViewHolder")).let(onProgramClick)
    }

    /**
     * The x position of the day delimiter. It stays null until the first grid is built and
     * clearData sets it back to null.
     */
    private var leftDayDelimiter: Int? = null

    /**
     * Formats the full day name, a line break, the full month name, the day number and its suffix,
     * giving for example "Tuesday\nMarch 21st".
     */
    private val dayDelimiterTimeFormatter = DateTimeFormatterBuilder()
        .appendText(DAY_OF_WEEK)
        .appendLiteral("\n")
        .appendText(MONTH_OF_YEAR)
        .appendLiteral(' ')
        .appendValue(DAY_OF_MONTH, 1, 2, SignStyle.NEVER)
        .appendText(DAY_OF_MONTH, mapOf(*(0..31).map { it.toLong() to getLastDigitSuffix(it) }.toTypedArray()))
        .toFormatter()

    companion object {
        const val INTERVAL_MINUTES = 30

        /**
         * Returns the ordinal suffix for a number, e.g. "st" for 21
         */
        fun getLastDigitSuffix(number: Int) = when (number.let { if (it < 20) it else it % 10 }) {
            // Numbers under 20 are kept whole, so 11, 12 and 13 take "th", while 21 reduces to 1
            // and gives "st".
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    private val bottomFirstRow = 43.dp2px.toInt()
    private val bottomSecondRow = bottomFirstRow + 175.dp2px.toInt()

    private val halfHourLength: Int
    /**
     * Converts minutes to pixels by proportion and truncates. With halfHourLength 200, 45 minutes
     * give 300 and 15 give 100.
     */
    private fun Int.min2px(): Int = (this * halfHourLength.toFloat() / INTERVAL_MINUTES).toInt()

    init {
        val res = context.resources
        // The width of one half hour is the cell size plus its margin on both sides.
        halfHourLength =
            res.getDimensionPixelSize(R.dimen.pbs_visual_half_hour_size) + res.getDimensionPixelSize(R.dimen.pbs_visual_half_hour_margin) * 2
    }

}
