/*
 * Holds compile-time debug switches and loaders that read canned XML responses from the app's
 * assets. Each loader gets its context from App.ctx() and throws if that is null. The text loaders
 * read through loadFileFromAssets, and the schedule loader picks its file by the requested date.
 */
package com.calravel.pma

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.calravel.App
import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.impl.SchedulesResponse
import kotlin.io.use
import kotlin.io.readText
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.xml.sax.InputSource

object DebugOptions {

    const val disableRegistration = false

    // Snapshots

    const val useStationGroupSnapshot = false
    const val useSchedulesSnapshot = false
    const val useRiverNprSnapshot = false

    // API

    internal fun loadStationGroupSnapshot(): List<Station> {
        val ctx = App.ctx()!!
        val response = loadFileFromAssets(ctx, "debug/response/snapshot/station_group_586.staging.221207.xml")
        return StationGroupResponseConverter.deserializeXml(response)
    }

    private fun loadFileFromAssets(context: Context, filePath: String): String {
        Log.d("Debug", "Load file from assets: $filePath")
        // use closes the reader, and with it the asset stream, even if reading throws.
        return context.assets
            .open(filePath, AssetManager.ACCESS_BUFFER)
            .bufferedReader()
            .use {
                it.readText()
            }
    }

    internal fun loadScheduleSnapshot(date: LocalDate): List<Schedule> {
        // Today is taken in US/Eastern, and only day-of-year is compared. With today on day 100, a
        // date on day 101 selects the third file, and any day outside 99 to 101 raises an error.
        val localDate = Clock.System
            .now()
            .toLocalDateTime(TimeZone.of("US/Eastern")).date
        val day = localDate.dayOfYear
        val current = when {
            isYesterday(date, day) -> 20221206
            isToday(date, day) -> 20221207
            isTomorrow(date, day) -> 20221208
            else -> error("Unsupported range")
        }
        val ctx = App.ctx()!!
        val schedulesResponse = loadFileFromAssets(ctx, "debug/response/snapshot/schedules_14_$current.staging.221207.xml")
        return SerDes.XML.get().deserialize(schedulesResponse, SchedulesResponse::class.java).schedules
    }

    private fun isYesterday(date: LocalDate, day: Int) = date.dayOfYear == day - 1
    private fun isToday(date: LocalDate, day: Int) = date.dayOfYear == day
    private fun isTomorrow(date: LocalDate, day: Int) = date.dayOfYear == day + 1

    // RiverApi

    @JvmStatic
    @Suppress("unused")
    fun loadRiverNprSnapshot(): InputSource {
        val ctx = App.ctx()!!
        // The stream is opened here and handed to the InputSource unclosed, so whoever parses it
        // has to close it.
        return InputSource(ctx.assets.open("debug/response/snapshot/river.npr.221129.xml"))
    }

}
