/*
 * Fetches a station's program schedule for one day from one of three sources, caches it per
 * station and day, and picks the entry airing at the station's current time. Callers go through
 * getCurrentProgramSchedule, getCurrentProgramScheduleOrLoadInBg or loadSchedule, which all
 * consult ProgramCache. On a missing or expired record the cache runs getRemoteSchedules, which
 * sends the request to the PBS, RBM or mapped-URL loader. Records move between Updating while a
 * load runs, Successful for four hours, and Failed, whose retry delay follows the attempt count
 * kept by updateWithRecoveryState. Blocking and background loads share the same map, and the
 * background path writes its result from the main thread.
 */
package com.calravel.service

import android.os.NetworkOnMainThreadException
import android.util.Log

import com.calravel.App
import com.calravel.R
import com.calravel.commons.collect.CollectionUtils
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.func.Tuple
import com.calravel.commons.mediatypes.guessMediaType
import com.calravel.commons.xml.Dom
import com.calravel.pma.common.rbm.data.endJavaLocalDateTime
import com.calravel.pma.common.rbm.data.startJavaLocalDayTime
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.ListJsonMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.ListXmlMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.MetadataMapParser
import com.calravel.pma.feature.pbs.tvss.data.PbsScheduleApi
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

import org.joda.time.DateTime

object ProgramDataProvider {

    private const val TAG = "ProgramDataProvider"

    private val stationService by lazy { App.stationsService }
    private val EXPIRATION_TIME = 4.toDuration(DurationUnit.HOURS)
    private val ERROR_EXPIRATION_TIME_1ST = 1.toDuration(DurationUnit.SECONDS) // first wait for 1 sec
    private val ERROR_EXPIRATION_TIME_SHORT = 30.toDuration(DurationUnit.SECONDS) // second wait for 30 seconds
    private val ERROR_EXPIRATION_TIME_LONG = 10.toDuration(DurationUnit.MINUTES) // then wait for 10 minute
    private const val ERROR_SHORT_EXPIRATION_PERIODS_NUMBER = 5
    /**
     * Serves both as the background load timeout and as the age at which an Updating marker counts
     * as stale, so a load that never reports back is restarted after the same 30 seconds.
     */
    private val TIMEOUT_TIME = 30.toDuration(DurationUnit.SECONDS)

    /**
     * Works in cycles of six: attempt mod 6 equal to 0 gives 1 s, 1 to 4 give 30 s, and 5 gives 10
     * min. For example, attempt 5 waits 10 min and attempt 7 (7 % 6 = 1) waits 30 s. The else
     * branch is reached only for negative attempts, whose remainder is negative.
     */
    internal fun expirationTimeForAttempt(attempt: Int): Duration {
        return when (attempt % (1 + ERROR_SHORT_EXPIRATION_PERIODS_NUMBER)) {
            0 -> ERROR_EXPIRATION_TIME_1ST
            in 1 until ERROR_SHORT_EXPIRATION_PERIODS_NUMBER -> ERROR_EXPIRATION_TIME_SHORT
            ERROR_SHORT_EXPIRATION_PERIODS_NUMBER -> ERROR_EXPIRATION_TIME_LONG
            else -> ERROR_EXPIRATION_TIME_SHORT
        }
    }

    private val programCache = ProgramCache()

    /**
     * Never blocks. It returns null while the record is Updating or Failed, including the first
     * call for a day, because the background load stores its result later; a later call then finds
     * the Successful record.
     */
    fun getCurrentProgramScheduleOrLoadInBg(station: Station): Schedule? {
        val date = Stations.currentKtxLocalDate(station)
        val cacheRecord = programCache.getOrLoadAsync(station.id, date) {
            checkNotNull(getRemoteSchedules(station, date)) { "Remote Schedule returns null" }
        }
        return if (cacheRecord is CacheRecord.Successful) {
            val rwDelaySeconds = App.ctx().player().sgRewindShiftSeconds
            // The lookup time is the station's current time moved by sgRewindShiftSeconds, so a
            // negative value looks back into the schedule.
            val shiftedDateTime = Stations.currentJavaZdt(station).plusSeconds(rwDelaySeconds.toLong())
            searchForDate(shiftedDateTime, cacheRecord.data)
        } else {
            null
        }
    }

    /**
     * Blocking load for any day. It returns the record itself, so the caller can tell Failed (with
     * its throwable) apart from Successful.
     */
    fun loadSchedule(station: Station, day: LocalDate): CacheRecord {
        return programCache.getOrLoad(station.id, day) {
            checkNotNull(getRemoteSchedules(station, day)) { "Remote Schedule returns null" }
        }
    }

    /**
     * Blocking: when a reload is due, the remote request runs on the calling thread.
     */
    fun getCurrentProgramSchedule(station: Station): Schedule? {
        val date = Stations.currentKtxLocalDate(station)
        val cacheRecord = programCache.getOrLoad(station.id, date) {
            checkNotNull(getRemoteSchedules(station, date)) { "Remove Schedule returns null" }
        }

        return if (cacheRecord is CacheRecord.Successful) {
            val rwDelaySeconds = App.ctx().player().sgRewindShiftSeconds
            val shiftedDateTime = Stations.currentJavaZdt(station).plusSeconds(rwDelaySeconds.toLong())
            searchForDate(shiftedDateTime, cacheRecord.data)
        } else {
            null
        }
    }

    /**
     * For each schedule strictly containing t, the key is (seconds since its start, its length in
     * seconds); others get null. Under the comparator, nulls sort last, then the latest start
     * wins, then the shorter entry. For t = 10:30, 10:00–11:00 gives (1800, 3600) and 10:15–10:45
     * gives (900, 1800), so the second sorts first. An entry starting exactly at t is not matched.
     */
    private fun searchForDate(t: ZonedDateTime, sx: List<Schedule>): Schedule? {
        val zone = t.zone
        return CollectionUtils.findClosest(t.toLocalDateTime(), sx,
            { dateTime, sch ->
                val time = sch.startJavaLocalDayTime()
                val endTime = sch.endJavaLocalDateTime()
                if (time.isBefore(dateTime) && endTime.isAfter(dateTime)) Tuple.of(dateTime.atZone(zone).toEpochSecond()
                    - time.atZone(zone).toEpochSecond(), endTime.atZone(zone).toEpochSecond()
                    - time.atZone(zone).toEpochSecond())
                else null
            },
            { o1, o2 ->
                when {
                    o1 == null && o2 == null -> 0
                    o1 == null -> 1
                    o2 == null -> -1
                    o1.first == o2.first -> o1.second.toLong().compareTo(o2.second.toLong())
                    else -> o1.first.toLong().compareTo(o2.first.toLong())
                }
            }).firstOrNull()
    }

    /**
     * Returns null when the station uses none of the three schedule kinds. The callers'
     * checkNotNull turns that null into an IllegalStateException, which the cache stores as a
     * Failed record.
     */
    internal fun getRemoteSchedules(station: Station, day: LocalDate): List<Schedule>? {
        return when {
            Stations.isSchedulePbs(station) -> {
                val key = App.ctx().getString(R.string.scheduleApiKey)
                // Throws IllegalArgumentException when the key is missing; the cache catches it
                // like any other load failure.
                val scheduleKey = requireNotNull(station.scheduleKey) { "Station uses PBS TVSS schedule for live but doesn't set schedule-key" }
                requestPbsSchedule(station.id, key, scheduleKey, day)
            }
            Stations.isScheduleRbm(station) -> {
                val rbmSchedule = stationService.getLiveSchedule(station.id, day)
                // The RBM list is sorted by clock start time before it is cached.
                orderSchedules(rbmSchedule)
            }
            Stations.isScheduleLive(station) -> {
                val liveScheduleUrl = station.liveScheduleUrl
                val liveScheduleMapping = station.liveScheduleMapping
                if (liveScheduleUrl != null && liveScheduleMapping != null) {
                    loadSchedulesWithMapper(liveScheduleUrl, liveScheduleMapping, day, station.id)
                } else {
                    Log.w(TAG, "either live schedule url or mapping is null")
                    null
                }
            }
            else -> null
        }
    }

    internal fun loadSchedulesWithMapper(liveScheduleUrl: String, liveScheduleMapping: String,
                                         day: LocalDate, stationId: Int): List<Schedule>? {
        // The response is tried as XML first. Any exception, including a null body hitting the !!
        // assertion, falls through to JSON. If both parsers fail the result is null, which the
        // caller reports as a failure.
        val map = MetadataMapParser.parse(liveScheduleMapping)
        val scheduleContentsStr = Httpx.getString(liveScheduleUrl)
        val contentType = guessMediaType(liveScheduleUrl).toString()

        var songsStream = try {
            ListXmlMapper(map).apply(Dom.parseDoc(scheduleContentsStr!!))
        } catch (err: Exception) {
            try {
                ListJsonMapper(map).apply(ListJsonMapper.parseObjectOrArray(scheduleContentsStr).get())
            } catch (errr: Exception) {
                null
            }
        }

        return songsStream?.map {
            // A non-blank playDate that parses overrides the requested day. A blank or unparsable
            // one keeps the requested day.
            val tempDay = if(it.playDate.isNotBlank()) parseDayOrNull(it.playDate) ?: day else day
            Schedule().apply {
                this.day = tempDay
                this.stationId = stationId
                this.startTime = it.startTime
                this.endTime = it.endTime
                this.program = Program().apply {
                    this.title = it.programName
                    // The mapped programPeriod is stored as the program description.
                    this.description = it.programPeriod
                    this.programLogo = it.thumbnailUrl
                    this.url = it.programUrl
                }
            }
        }?.toList()
    }

    /**
     * Keeps only the text before the first 'T', so a date-time string is reduced to its date part.
     * Parse errors are logged and give null.
     */
    internal fun parseDayOrNull(isoDate: String): LocalDate? =
        try {
            LocalDate.parse(isoDate.substringBefore('T'))
        } catch (err: IllegalArgumentException) {
            Log.w(TAG, "loadSchedulesWithMapper: playDate error", err)
            null
        }

    internal class ProgramCache {

        /**
         * Keyed by (station id, day). Each get and put is synchronized, and the async path writes
         * to the map from the main thread.
         */
        val map = Collections.synchronizedMap(
            LinkedHashMap<Pair<Int, LocalDate>, CacheRecord>()
        )

        /**
         * Starts at most one background load per call when the record is missing or expired; a
         * non-expired Updating, Successful or Failed record is returned unchanged.
         */
        fun getOrLoadAsync(stationId: Int, day: LocalDate, update: () -> List<Schedule>): CacheRecord {
            val current = map[(stationId to day)]
            if (current == null || current.isExpired()) {
                // The marker keeps other callers from starting a second load until it expires
                // after TIMEOUT_TIME.
                map[(stationId to day)] = CacheRecord.Updating(Clock.System.now())
                val scheduler = Single.fromCallable { update() }
                scheduler
                    .timeout(TIMEOUT_TIME.inWholeMilliseconds, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { map[(stationId to day)] = CacheRecord.Successful(Clock.System.now(), it) },
                        { tr -> updateWithRecoveryState(stationId to day, current, CacheRecord.Failed(Clock.System.now(), tr)) }
                    )
            }
            // When called on the main thread, this is the Updating marker just stored, because the
            // subscribe callbacks are queued on the main thread and run after this method returns.
            return checkNotNull(map[stationId to day])
        }

        fun getOrLoad(stationId: Int, day: LocalDate, update: () -> List<Schedule>): CacheRecord {
            val current = map[(stationId to day)]
            // Unlike the async variant, this also reloads when a non-expired Updating record
            // exists. That race is logged, and the fresh load overwrites whatever the background
            // load later stores first.
            return if (current == null || current.isExpired() || current is CacheRecord.Updating) {
                if (current is CacheRecord.Updating) {
                    Log.w(TAG, "Cache update racing")
                }
                try {
                    map[(stationId to day)] = CacheRecord.Updating(Clock.System.now())
                    val data = update()
                    CacheRecord.Successful(Clock.System.now(), data).also {
                        map[stationId to day] = it
                    }
                } catch (tr: Throwable) {
                    CacheRecord.Failed(Clock.System.now(), tr).also {
                        updateWithRecoveryState(stationId to day, current, it)
                    }
                }
            } else {
                current
            }
        }

        /**
         * Picks the attempt number that sets the next retry delay. A previous non-Failed record, a
         * socket timeout or a main-thread network error resets it to 0 (1 s). An unknown host
         * jumps to 1 (30 s). Other errors increment: a previous count of 4 becomes 5, giving 10
         * min.
         */
        fun updateWithRecoveryState(key: Pair<Int, LocalDate>, old: CacheRecord?, failed: CacheRecord.Failed) {
            val current = when {
                old !is CacheRecord.Failed -> 0
                failed.tr is SocketTimeoutException -> 0
                failed.tr is UnknownHostException -> 1
                failed.tr is NetworkOnMainThreadException -> 0
                else -> old.recoveryState.requestAttempts + 1
            }
            Log.w(TAG, "#updateWithRecoveryState. Request failed on $current request.")
            Log.w(TAG, "Should expire in ${expirationTimeForAttempt(current)}")
            // The count is written into the new Failed record before storing, since isExpired
            // reads it from there.
            map[key] = failed.apply { recoveryState.requestAttempts = current }
        }
    }

    sealed interface CacheRecord {
        val instant: Instant
        fun isExpired(): Boolean

        data class Updating(override val instant: Instant) : CacheRecord {
            override fun isExpired(): Boolean =
                Clock.System.now() - instant >= TIMEOUT_TIME
        }

        data class Successful(
            override val instant: Instant,
            val data: List<Schedule>,
        ) : CacheRecord {
            override fun isExpired(): Boolean =
                Clock.System.now() - instant >= EXPIRATION_TIME
        }

        data class Failed(
            override val instant: Instant,
            val tr: Throwable,
        ) : CacheRecord {
            class RecoveryState {
                var requestAttempts: Int = 0
            }

            /**
             * Declared in the class body, so it is not part of the data class's equals, hashCode
             * or copy.
             */
            val recoveryState = RecoveryState()

            /**
             * Expires error's cached value. The first retry waits [ERROR_EXPIRATION_TIME_1ST], the next ones
             * [ERROR_EXPIRATION_TIME_SHORT], and after [ERROR_SHORT_EXPIRATION_PERIODS_NUMBER] failed requests
             * a [ERROR_EXPIRATION_TIME_LONG] delay follows before the cycle repeats.
             */
            override fun isExpired(): Boolean = Clock.System.now() - instant >=
                expirationTimeForAttempt(recoveryState.requestAttempts)
        }
    }

    /**
     * Orders by clock time parsed as "h:mm:ss a" in the US locale, so "1:05:00 PM" sorts after
     * "11:59:00 AM". A null startTime throws through the !! assertion.
     */
    class ScheduleComparatorByStartTime : Comparator<Schedule> {
        private val formatter = SimpleDateFormat("h:mm:ss a", Locale.US)

        override fun compare(lhs: Schedule, rhs: Schedule): Int {
            try {
                val lhsDate = formatter.parse(lhs.startTime!!)!!
                val rhsDate = formatter.parse(rhs.startTime!!)!!
                return lhsDate.compareTo(rhsDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }
    }

    fun orderSchedules(schedules: List<Schedule>): List<Schedule> =
        schedules.sortedWith(ScheduleComparatorByStartTime())

    /**
     * This one instance is shared by every conversion, so each format call is wrapped in
     * synchronized, because SimpleDateFormat keeps internal state.
     */
    private val formatter = SimpleDateFormat("hh:mm:ss aa", Locale.US)

    fun requestPbsSchedule(
        stationId: Int,
        key: String, callSign: String, date: LocalDate
    ): List<Schedule> {
        val yearInt = date.year
        val monthInt = date.monthNumber
        val dayInt = date.dayOfMonth
        val dateTime = DateTime(yearInt, monthInt, dayInt, 0, 0)
        // Blocks the calling thread until the PBS request completes.
        val schedule = PbsScheduleApi.get().schedule(key, callSign, dateTime).blockingGet();
        // Prefers the feed whose short_name matches the call sign ignoring case, otherwise takes
        // the first feed. With no feeds the result is an empty list, which is cached as
        // Successful.
        val feed = schedule.feeds?.firstOrNull { feed ->
            feed.short_name.equals(callSign, true)
        } ?: schedule.feeds?.firstOrNull()
        if (feed == null) {
            Log.w(TAG, "Can't find schedules")
            return emptyList()
        }
        val lstList = feed.listings!!
        return lstList.map { listing -> convertToRbmSchedule(stationId, date, listing) }
    }

    private fun convertToRbmSchedule(stationId: Int, day: LocalDate, listing: Listing): Schedule {
        val year = day.year
        val month = day.monthNumber
        val dayOfMonth = day.dayOfMonth

        // start_time is read as HHMM: "0130" gives hour 1 and minute 30.
        val startHour = listing.start_time!!.substring(0, 2).toInt() //0100
        val startMinute = listing.start_time!!.substring(2, 4).toInt()

        val startDate =
            DateTime(year, month, dayOfMonth, startHour, startMinute)
        // An end past midnight rolls into the next day, but only its time of day is kept. For
        // example, "2330" plus 60 minutes gives startTime "11:30:00 PM" and endTime "12:30:00 AM",
        // both under the listing's day.
        val endDate = startDate.plusMinutes(listing.minutes)

        return Schedule().apply {
            this.stationId = stationId
            this.day = day
            this.startTime = synchronized(formatter) { formatter.format(startDate.toDate()) }
            this.endTime = synchronized(formatter) { formatter.format(endDate.toDate()) }
            this.program = Program().apply {
                this.title = listing.title
                this.id = listing.program_id
            }
        }
    }
}
