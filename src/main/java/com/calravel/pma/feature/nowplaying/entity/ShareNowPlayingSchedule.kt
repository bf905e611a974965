/*
 * Builds the program name and link used to share what is on now. getCurrentScheduleProgram does
 * blocking work, including an HTTP HEAD check for PBS schedules. get runs it on an AsyncTask and
 * hands the result to the callback on the main thread. Every failure or missing piece collapses to
 * Data("", "").
 */
package com.calravel.pma.feature.nowplaying.entity

import android.os.AsyncTask
import com.annimon.stream.function.Consumer
import com.calravel.App
import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Deprecated("TODO: explain")
object ShareNowPlayingSchedule {

    fun getCurrentScheduleProgram(): Data {
        try {
            // If the live lookup throws IllegalStateException, the selected station is used
            // instead. Any other throwable returns empty data.
            val station: Station? = try {
                NowPlayingService.identifyLiveStation()
            } catch (ise: IllegalStateException) {
                App.audioService.station
            } catch (ignore: Throwable) {
                return Data("", "")
            }

            val programName: String?
            var programUrl: String? = null

            if (station == null) {
                return Data("", "")
            }

            val program: Program = NowPlayingService.loadCurrentProgram(station) ?: return Data("", "")

            programName = program.title

            // For PBS schedules the link is used only when a verified show page is found.
            // Otherwise programUrl stays null and the station URL is used.
            if (Stations.isSchedulePbs(station)) {
                // Try to find the working URL for the program
                if (programName != null) {
                    val programActualUrlResult = findWorkingPbsUrl(station, programName)
                    if (programActualUrlResult != null) {
                        programUrl = programActualUrlResult
                    }
                }
            } else {
                programUrl = program.url
            }

            // For example, a title "NOVA" with a null program URL and station URL "x" gives
            // Data("NOVA", "x"). If both URLs are null the link is "".
            return Data(
                programName ?: "",
                programUrl ?: station.url ?: ""
            )
        } catch (ignore: Exception) {
        }

        // Reached only when an exception was caught above.
        return Data("", "")
    }

    /*nullable*/
    @Suppress("SameParameterValue")
    @Throws(IOException::class)
    private fun findWorkingPbsUrl(station: Station, programTitle: String): String? {
        // Retrieve the list of individual on demand programs
        val onDemandPrograms = App.stationsService.getIndividualOnDemandPrograms(station.id, true)
        // Takes the first on-demand program whose title matches ignoring case, so "nova" matches
        // "NOVA".
        val program = onDemandPrograms.firstOrNull { program -> program.title.equals(programTitle, ignoreCase = true) }
        if (program == null) {
            return null
        } else {
            // Try to hit the URL and verify that it responds successfully.
            val urlText = "http://www.pbs.org/show/" + program.slug + "/"
            // A slug that makes the URL unparsable gives null.
            val url = urlText.toHttpUrlOrNull() ?: return null
            // A HEAD request avoids downloading the page. An IOException propagates to the
            // caller's catch, which returns empty data.
            val response = Httpx.request(url)
                .head()
                .execute()
            return if (response.isSuccessful) {
                urlText
            } else {
                null
            }
        }
    }

    @Suppress("DEPRECATION")
    operator fun get(callback: Consumer<Data>) {
        // doInBackground runs on a worker thread and onPostExecute on the main thread, so the
        // callback receives Data on the main thread.
        val asyncTask = object : AsyncTask<Unit, Unit, Data>() {
            override fun doInBackground(vararg params: Unit?): Data {
                return getCurrentScheduleProgram()
            }

            override fun onPostExecute(data: Data) {
                callback.accept(data)
            }
        }
        asyncTask.execute()
    }

    /**
     * Empty strings mean unknown, so neither field is ever null.
     */
    class Data(
        val programName: String,
        val programUrl: String
    )
}
