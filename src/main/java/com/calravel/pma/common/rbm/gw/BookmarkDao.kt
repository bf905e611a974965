/*
 * Declares the bookmark operations a data source must provide: paged retrieval, creation from a
 * station and time, from a station and guid, or from a program and segment, sharing by email, and
 * deletion. Every operation reports failure through BookmarkDaoException, and every create method
 * returns a non-null Bookmark.
 */
package com.calravel.pma.common.rbm.gw

import com.calravel.pma.common.rbm.entity.Bookmark
import java.util.Date

/**
 * Bookmark data access interface.
 */
interface BookmarkDao {

    @Throws(BookmarkDaoException::class)
    fun retrieveBookmarks(limit: Int, offset: Int): List<Bookmark>

    @Throws(BookmarkDaoException::class)
    fun createBookmarkByTime(
        rating: Int,
        stationId: Int,
        date: Date
    ): Bookmark

    @Throws(BookmarkDaoException::class)
    fun createBookmarkByStationIdAndGuid(stationId: Int, guid: String): Bookmark

    @Throws(BookmarkDaoException::class)
    fun createBookmarkByProgramAndSegment(
        rating: Int,
        programId: Int,
        segmentId: Int
    ): Bookmark

    @Throws(BookmarkDaoException::class)
    fun share(bookmarkId: Int, emails: List<String>, subject: String, message: String)

    @Throws(BookmarkDaoException::class)
    fun deleteBookmark(bookmarkId: Int)

}
