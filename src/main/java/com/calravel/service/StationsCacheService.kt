/*
 * Serves live schedules and on-demand programs from in-memory storage and passes bookmark calls
 * straight to a remote bookmark DAO. A schedule or program list is fetched from the network only
 * when its stored list is empty; after that the stored list is returned. Schedule lookups lock on
 * a companion object shared by every instance, while the program getters lock on the instance
 * monitor, so the two kinds of load never block each other. Individual programs and program
 * segments always come from the network and bypass the cache.
 */
package com.calravel.service

import com.annimon.stream.Stream
import com.annimon.stream.function.Function
import com.calravel.dao.AndroidPullStationDao
import com.calravel.pma.StationService
import com.calravel.pma.common.rbm.data.AndroidPullBookmarkDao
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.gw.BookmarkDao
import com.calravel.pma.common.rbm.gw.BookmarkDaoException
import com.calravel.pma.common.rbm.gw.CredentialsProvider
import com.calravel.rbm.RbmApi
import com.calravel.rbm.impl.RbmApiFactory
import com.calravel.refactoring.persistence.mem.MemoryStorage
import java.util.Calendar
import java.util.Date
import kotlinx.datetime.LocalDate

/**
 * Caches station schedules and on-demand programs in memory and forwards
 * bookmark operations to the remote bookmark DAO.
 */
class StationsCacheService(credentialsProvider: CredentialsProvider) {
    private val remoteStationDao: AndroidPullStationDao = AndroidPullStationDao()
    private val remoteBookmarkDao: BookmarkDao
    private val rbmApi: RbmApi

    init {
        // The `!!` throws if the config has no base URL, so construction fails before either DAO
        // exists.
        val baseUrl = RbmApi.config.baseUrl!!
        remoteBookmarkDao = AndroidPullBookmarkDao(baseUrl, credentialsProvider)
        rbmApi = RbmApiFactory().create()
    }

    fun getLiveSchedule(stationId: Int, day: LocalDate): List<Schedule> {
        // Holding the lock across the check and the fill means two threads cannot both see an
        // empty list and both fetch.
        synchronized(scheduleRequestLock) {
            val storage = MemoryStorage.Daos.liveSchedule(stationId, day)
            // Emptiness is the only sign of a miss, so an empty network result leaves storage
            // empty and the next call fetches again.
            if (storage.getAsList().isEmpty()) {
                // The incoming stream is ignored, so the new content comes only from the fetched
                // schedules for this station and day.
                storage.update(
                    Function { stream: Stream<*>? ->
                        Stream.of(
                            loadSchedulesFromNet(
                                stationId,
                                day
                            )
                        )
                    })
            }
            return storage.getAsList()
        }
    }

    private fun loadSchedulesFromNet(stationId: Int, day: LocalDate): List<Schedule> {
        return rbmApi.getSchedules(stationId, day)
    }

    /**
     * Retrieves on demand programs from the service or cache.
     *
     *
     * @return The on demand programs.
     */
    @get:Synchronized
    val onDemandPrograms: List<Program>
        get() {
            // This storage is not keyed by station, so every caller shares one program list.
            val storage = MemoryStorage.Daos.programs
            if (storage.getAsList().isEmpty()) {
                storage.update(
                    Function { stream: Stream<*>? ->
                        Stream.of(
                            remoteStationDao.getOnDemandPrograms(
                                StationService.MEDIA_TYPES_DEFAULT
                            )
                        )
                    })
            }
            return storage.getAsList()
        }

    /**
     * This shares the instance monitor with onDemandPrograms.
     */
    @Synchronized
    fun getIndividualOnDemandPrograms(stationId: Int, enableLogo: Boolean): List<Program> {
        // The window runs from now minus LAST_PROGRAMS_INTERVAL days up to now; for example, 30
        // days before the 10th of a month lands in the previous month.
        val now = Calendar.getInstance()
        now.add(Calendar.DATE, -LAST_PROGRAMS_INTERVAL)

        // This always refetches and leaves the shared programs cache untouched, so onDemandPrograms
        // keeps returning the general list.
        return remoteStationDao.getIndividualOnDemandPrograms(
            stationId, now.time, Date(), StationService.MEDIA_TYPES_DEFAULT, enableLogo
        )
    }

    /**
     * There is no cache or lock here; each call goes to the remote DAO.
     */
    fun getOnDemandProgramSegments(programId: Int, startDate: Date, endDate: Date): Program? {
        return remoteStationDao.getOnDemandProgramSegments(programId, startDate, endDate)
    }

    /**
     * Every bookmark method passes its arguments through unchanged and lets BookmarkDaoException
     * propagate to the caller.
     */
    @Throws(BookmarkDaoException::class)
    fun createBookmarkByTime(rating: Int, stationId: Int, date: Date): Bookmark {
        return remoteBookmarkDao.createBookmarkByTime(rating, stationId, date)
    }

    @Throws(BookmarkDaoException::class)
    fun createBookmarkByProgramAndSegment(
        rating: Int,
        programId: Int,
        segmentId: Int
    ): Bookmark {
        return remoteBookmarkDao.createBookmarkByProgramAndSegment(
            rating,
            programId,
            segmentId
        )
    }

    @Throws(BookmarkDaoException::class)
    fun createBookmarkByStationIdAndGuid(stationId: Int, guid: String): Bookmark {
        return remoteBookmarkDao.createBookmarkByStationIdAndGuid(stationId, guid)
    }

    @Throws(BookmarkDaoException::class)
    fun retrieveBookmarks(limit: Int, offset: Int): List<Bookmark> {
        return remoteBookmarkDao.retrieveBookmarks(limit, offset)
    }

    @Throws(BookmarkDaoException::class)
    fun deleteBookmark(bookmarkId: Int) {
        remoteBookmarkDao.deleteBookmark(bookmarkId)
    }

    @Throws(BookmarkDaoException::class)
    fun share(bookmarkId: Int, emails: List<String>, subject: String, message: String) {
        remoteBookmarkDao.share(bookmarkId, emails, subject, message)
    }

    companion object {
        /**
         * The number of days subtracted from the current date to start the window for individual
         * programs.
         */
        private const val LAST_PROGRAMS_INTERVAL = 30

        private val TAG: String = "StationsCacheService"

        /**
         * Because this lock lives in the companion, it serializes schedule loads across all
         * instances and is separate from the instance monitor that the program getters use.
         */
        private val scheduleRequestLock = Any()
    }
}
