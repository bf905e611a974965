/*
 * Deserializes bookmark XML with the shared SerDes XML serializer, either as one Bookmark or as a
 * BookmarksResponse wrapper whose inline list is returned.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.pma.common.rbm.gw.BookmarkDaoException

object BookmarkXmlParser {

    private const val TAG = "BookmarkXmlParser"

    @Throws(BookmarkDaoException::class)
    @JvmStatic
    fun parseBookmark(xml: String): Bookmark =
        try {
            // The !! turns a null result into an exception, which the catch wraps like any other
            // failure.
            SerDes.XML.get().deserialize(xml, Bookmark::class.java)!!
        } catch (t: Throwable) {
            throw BookmarkDaoException("Cannot parse bookmarks", t)
        }

    @Throws(BookmarkDaoException::class)
    @JvmStatic
    fun parseBookmarks(xml: String): List<Bookmark> =
        try {
            SerDes.XML.get().deserialize(xml, BookmarksResponse::class.java).bookmarks
        } catch (t: Throwable) {
            throw BookmarkDaoException("Cannot parse bookmarks", t)
        }
}
