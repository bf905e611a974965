/*
 * Lays a window of whole days, centred on today in the station's time zone, onto one horizontal
 * pixel axis and supplies the table with the cells to draw for any pixel range. Each day becomes a
 * Chunk with a contiguous pixel span sized from the real length of that day, and the adapter
 * converts between epoch seconds and pixel offsets over the whole window. getCells asks each
 * overlapping chunk for its cells according to its DataState. Chunks that were never requested or
 * whose state has expired trigger a debounced load on the main-looper Handler, which then runs an
 * AsyncTask on the thread pool. When the load finishes, the result is stored back in the chunk and
 * the table is notified.
 */
package com.calravel.pma.feature.nowplaying.view.schedule

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.calravel.pma.common.rbm.data.endJavaLocalDateTime
import com.calravel.pma.common.rbm.data.blocked
import com.calravel.pma.common.rbm.data.getKtxTimeZone
import com.calravel.pma.common.rbm.data.startJavaLocalDayTime
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.service.ProgramDataProvider

import java.time.ZoneId
import java.time.temporal.ChronoUnit

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toLocalDateTime

class TableAdapter(
    private val table: Table,
    private val station: Station,
    private val dataProvider: ProgramDataProvider,
    extraDaysAround: Int = 2,
    private val clock: Clock = Clock.System,
) {
    /**
     * Window length in days: extraDaysAround days before today, today itself and the same number
     * after, so the default of 2 gives 5.
     */
    private val totalDays: Int

    /**
     * One chunk per day in date order; pixel spans are contiguous and the first starts at 0.
     */
    private val chunks: List<Chunk>

    /**
     * Window bounds: the start of the first day, and the start of the day after the last one, both
     * in the station's zone.
     */
    private val startEpochSeconds: Long

    private val endEpochSeconds: Long

    init {
        require(extraDaysAround >= 0) { "extraDaysAround (=$extraDaysAround) should be 0 or positive, " }
        // Construction throws if the station yields no time zone.
        val ktxTimeZone = station.getKtxTimeZone()!!
        val beginningOfTodayInThatTimezone = clock.now()
            .minus(extraDaysAround, DateTimeUnit.DAY, ktxTimeZone)
            .toLocalDateTime(ktxTimeZone)
            .date
        totalDays = 2 * extraDaysAround + 1
        // Unbounded sequence of consecutive dates; take(totalDays) below limits it, and zip pairs
        // each span with the same date again.
        val days = generateSequence(beginningOfTodayInThatTimezone) { it.plus(1, DateTimeUnit.DAY) }
        // runningFold turns day widths into prefix sums and zipWithNext makes spans from them,
        // e.g. widths 96w and 92w (a 23-hour DST day) give sums 0, 96w, 188w and spans (0,96w),
        // (96w,188w).
        chunks = days
            .map { day ->
                // length of the day in minutes, which differs on DST transitions
                (day.plus(1, DateTimeUnit.DAY).atStartOfDayIn(ktxTimeZone) - day.atStartOfDayIn(ktxTimeZone))
                    .inWholeMinutes.toInt()
            }
            .map { minutesInDayToPx(it) }
            .runningFold(0) { acc, width -> acc + width }
            .zipWithNext { left, right -> left to right }
            .zip(days) { (left, right), day -> Chunk(day, left, right) }
            .take(totalDays)
            .toList()

        val instant = beginningOfTodayInThatTimezone.atStartOfDayIn(ktxTimeZone)
        startEpochSeconds = instant.epochSeconds
        // Calendar-day addition in the zone, so DST days keep their real length in seconds.
        endEpochSeconds = instant.plus(totalDays, DateTimeUnit.DAY, ktxTimeZone).epochSeconds
    }

    internal val totalWidthPx = chunks.last().right
    private val totalDurationSeconds = endEpochSeconds - startEpochSeconds

    /**
     * Average over the window, so it differs slightly from any single DST day.
     */
    internal val secondsPerPixel = totalDurationSeconds.toDouble() / totalWidthPx

    fun calcOffsetForCurrentTime(): Float =
        calcOffsetForEpochSeconds(clock.now().epochSeconds + table.shiftCurrentTimeSeconds)

    /**
     * Linear map clamped to the window: times before the start give 0, times after the end give
     * totalWidthPx, and half the duration gives totalWidthPx/2.
     */
    private fun calcOffsetForEpochSeconds(seconds: Long) =
        (totalWidthPx * (seconds - startEpochSeconds).coerceIn(0L, totalDurationSeconds)) / totalDurationSeconds.toFloat()

    /**
     * Inverse of the offset mapping in Long arithmetic with integer division; x is not clamped.
     */
    fun calcTimeForPosition(x: Int): Long =
        startEpochSeconds + x * totalDurationSeconds / totalWidthPx

    /**
     * Width counts only whole 15-minute blocks, so a 1440-minute day is 96 blocks times
     * CELL_WIDTH_PX.
     */
    private fun minutesInDayToPx(minutesInDay: Int): Int {
        val blocks = minutesInDay / 15
        val rest = minutesInDay % 15
        return blocks * Table.CELL_WIDTH_PX
    }

    fun notifyDataUpdated() = table.dataUpdated()

    internal fun loadSchedule(day: LocalDate) = dataProvider.loadSchedule(station, day)

    /**
     * Wall-clock millis used for DataState timestamps and expiry checks; it is independent of the
     * injected clock.
     */
    internal fun now() = System.currentTimeMillis()

    /**
     * Every pending runnable is cleared, so only the last chunk requested within 300 ms loads.
     * Other chunks keep their state and are requested again on a later getCells call.
     */
    private fun requestSchedules(chunk: Chunk) {
        handler.removeCallbacksAndMessages(null)
        val worker = Runnable { loadSchedulesAsync(chunk) }
        handler.postDelayed(worker, REQUEST_DEBOUNCE_TIMEOUT_MS)
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so chunk.data is written there; only
     * the provider call runs on the pool.
     */
    private fun loadSchedulesAsync(chunk: Chunk) {
        object : AsyncTask<Any?, Any?, DataState?>() {
            override fun onPreExecute() {
                chunk.data = DataState.WaitingForData(with(Chunk) { chunk.loadingCell() }, now())
                notifyDataUpdated()
            }

            override fun doInBackground(vararg params: Any?) = with(Chunk) {
                // Updating is treated as still waiting, so it is retried once
                // EXPIRATION_OF_LOADING_MILLIS has passed.
                when (val result = loadSchedule(chunk.day)) {
                    is ProgramDataProvider.CacheRecord.Failed -> DataState.Fail(chunk.loadingCell("Error. Reload..."), now())
                    is ProgramDataProvider.CacheRecord.Successful -> DataState.Data(result.data.toCells(chunk.left), now())
                    is ProgramDataProvider.CacheRecord.Updating -> DataState.WaitingForData(chunk.loadingCell("Still loading..."), now())
                }
            }

            override fun onPostExecute(result: DataState?) {
                if (result == null) return
                chunk.data = result
                notifyDataUpdated()
            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Holds the cells shown for a chunk and the millis timestamp that ifExpires measures age from.
     */
    private sealed class DataState constructor(val cells: List<TableCell>, val time: Long) {
        class Fail(errorCell: TableCell, time: Long) : DataState(listOf(errorCell), time)
        class NotRequestedYet(emptyCell: TableCell) : DataState(listOf(emptyCell), 0L)
        class WaitingForData(emptyCell: TableCell, time: Long) : DataState(listOf(emptyCell), time)
        class Data(cells: List<TableCell>, time: Long) : DataState(cells, time)
    }

    /**
     * Covers one day's pixel span [left, right); it starts with a single placeholder cell spanning
     * the whole chunk.
     */
    private class Chunk(val day: LocalDate, val left: Int, val right: Int) {
        var data: DataState = DataState.NotRequestedYet(loadingCell("In queue..."))

        companion object {
            fun Chunk.loadingCell(text: String = "Loading...") = TableCell(left, right - left, text, false)
        }
    }

    /**
     * Offsets cells by the chunk's left edge and drops programs shorter than 15 minutes. For
     * example, a start 90 minutes after midnight lasting 60 minutes gives x0 + 6×CELL_WIDTH_PX and
     * a width of 4×CELL_WIDTH_PX.
     */
    internal fun List<Schedule>.toCells(x0: Int): List<TableCell> {
        val timeZone = station.getKtxTimeZone()!!.toJavaZoneId()
        return mapNotNull {
            val (startTime, duration) = it.startTimeAndDurationMinutes(timeZone)
            if (duration < 15) null
            else TableCell(x0 + startTime.toPx(), duration.toPx(), it.program?.title ?: "", it.blocked)
        }
    }

    /**
     * Multiplies before dividing, so minutes that are not multiples of 15 still map
     * proportionally.
     */
    private fun Int.toPx() = this * Table.CELL_WIDTH_PX / 15

    /**
     * Minutes are measured between zoned times, so on a DST day they are real elapsed minutes from
     * that day's start.
     */
    private fun Schedule.startTimeAndDurationMinutes(timeZone: ZoneId): Pair<Int, Int> {
        val beginningOfDay = day.toJavaLocalDate().atStartOfDay(timeZone)
        val startDateTime = startJavaLocalDayTime().atZone(timeZone)
        val endDateTime = endJavaLocalDateTime().atZone(timeZone)
        return ChronoUnit.MINUTES.between(beginningOfDay, startDateTime).toInt() to
                ChronoUnit.MINUTES.between(startDateTime, endDateTime).toInt()
    }

    /**
     * Walks chunks in order, skipping those ending at or before left and stopping after the one
     * that reaches right.
     */
    internal fun getCells(left: Int, right: Int): List<TableCell> {
        lastRequestTime = now()
        val result = buildList {
            for (chunk in chunks) {
                if (chunk.right <= left) continue
                addAll(requestCells(chunk, left, right)
                    ?: throw IllegalStateException("Should not request in chunks which are out of bounds"))
                if (chunk.right >= right) break
            }
        }
        return result
    }

    /**
     * Each state returns its current cells at once; expired or unrequested states also schedule a
     * reload, and old data stays visible meanwhile.
     */
    private fun requestCells(chunk: Chunk, rLeft: Int, rRight: Int): List<TableCell>? =
        if (rLeft < chunk.right && rRight >= chunk.left) {
            when (val state = chunk.data) {
                is DataState.Data -> {
                    val cells = state.searchWithin(maxOf(chunk.left, rLeft), minOf(chunk.right, rRight))
                    state.ifExpires(EXPIRATION_OF_DATA_MILLIS) { requestSchedules(chunk) }
                    cells
                }
                is DataState.WaitingForData -> {
                    val cells = state.cells
                    state.ifExpires(EXPIRATION_OF_LOADING_MILLIS) { requestSchedules(chunk) }
                    cells
                }
                is DataState.NotRequestedYet -> {
                    val cells = state.cells
                    requestSchedules(chunk)
                    cells
                }
                is DataState.Fail -> {
                    val cells = state.cells
                    state.ifExpires(EXPIRATION_OF_ERROR_MILLIS) { requestSchedules(chunk) }
                    cells
                }
            }
        } else
            null

    /**
     * Age is now() minus the state's time, compared with the threshold in millis.
     */
    private inline fun DataState.ifExpires(duration: Long, block: () -> Unit) {
        if ((now() - time) >= duration) block()
    }

    /**
     * Stops at the first cell starting at or past right, which relies on cells being in ascending
     * left order.
     */
    private fun DataState.Data.searchWithin(left: Int, right: Int): List<TableCell> {
        return buildList {
            cells.forEach {
                if (it.left < right && it.right >= left) add(it)
                else if (it.left >= right) return@buildList
            }
        }
    }

    /**
     * Bound to the main looper, so the debounced runnable starts the AsyncTask from the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var lastRequestTime: Long = 0

    /**
     * Millisecond durations: the debounce delay before a load, and how old each kind of state must
     * be before getCells reloads it.
     */
    companion object {
        const val REQUEST_DEBOUNCE_TIMEOUT_MS = 300L
        const val EXPIRATION_OF_LOADING_MILLIS = 5000L
        const val EXPIRATION_OF_ERROR_MILLIS = 2000L
        const val EXPIRATION_OF_DATA_MILLIS = 882000000L
    }
}
