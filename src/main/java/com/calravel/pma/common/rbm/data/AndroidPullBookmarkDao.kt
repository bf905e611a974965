/*
 * Sends bookmark operations to an HTTP service as XML or form posts and parses the text replies.
 * Each public method pairs a URL supplier and an optional body with a parser, then hands them to
 * call. call checks credentials, adds basic authentication, and posts only when a body is given.
 * It turns 2xx replies into parsed results, and every other outcome surfaces as
 * BookmarkDaoException. The top-level functions render the XML request documents.
 */
package com.calravel.pma.common.rbm.data

import com.google.common.base.Joiner
import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.pma.common.rbm.gw.BookmarkDao
import com.calravel.pma.common.rbm.gw.BookmarkDaoException
import com.calravel.pma.common.rbm.gw.CredentialsProvider
import com.calravel.rbm.impl.TimeUtils
import java.util.Date
import okhttp3.FormBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal class AndroidPullBookmarkDao(baseUrl: String, private val credentialsProvider: CredentialsProvider) : BookmarkDao {

    private var get: RequestBody? = null   // null body means a GET request

    private val bookmarksUrl = baseUrl + "/bookmarks.xml"
    /**
     * The placeholders are filled per call with format; for example, limit 20 and offset 40 give
     * ...?limit=20&offset=40.
     */
    private val retrieveBookmarksUrl = baseUrl + "/bookmarks.xml?limit=%d&offset=%d"
    private val deleteBookmarkUrl = baseUrl + "/bookmarks/%d/trash.xml"
    private val shareUrl = baseUrl + "/bookmarks/%d/share.xml"

    /**
     * An empty body with no media type; passing it still makes call issue a POST, just with
     * nothing sent.
     */
    private val postEmpty = "".toRequestBody(null)

    /**
     * Parser for endpoints whose success body is ignored; call still reads the body before
     * discarding it.
     */
    private val doNothingOnSuccess: (String) -> Unit = {}

    override fun createBookmarkByTime(rating: Int, stationId: Int, date: Date): Bookmark {
        // ::bookmarksUrl is a property reference, so it serves as the () -> String supplier that
        // call expects.
        return call(::bookmarksUrl, postXml(createBookmarkByTimeXml(rating, stationId, date)), BookmarkXmlParser::parseBookmark)
    }

    override fun createBookmarkByStationIdAndGuid(stationId: Int, guid: String): Bookmark {
        return call(::bookmarksUrl, postXml(createBookmarkByStationIdAndGuidXml(stationId, guid)), BookmarkXmlParser::parseBookmark)
    }

    override fun createBookmarkByProgramAndSegment(rating: Int, programId: Int, segmentId: Int): Bookmark {
        return call(::bookmarksUrl, postXml(createBookmarkByProgramAndSegmentXml(rating, programId, segmentId)), BookmarkXmlParser::parseBookmark)
    }

    override fun retrieveBookmarks(limit: Int, offset: Int): List<Bookmark> {
        // get holds null here, so call never invokes post for this request.
        return call({ retrieveBookmarksUrl.format(limit, offset) }, get, BookmarkXmlParser::parseBookmarks)
    }

    override fun deleteBookmark(bookmarkId: Int) {
        // Trashing is triggered by an empty POST, and the reply text is discarded.
        call({ deleteBookmarkUrl.format(bookmarkId) }, postEmpty, doNothingOnSuccess)
    }

    override fun share(bookmarkId: Int, emails: List<String>, subject: String, message: String) {
        val url = { shareUrl.format(bookmarkId) }
        // Emails are joined with commas, so [a, b] becomes "a,b"; sms stays blank and both social
        // flags are fixed to false.
        val payload = FormBody.Builder()
                .add("sms", "")
                .add("email", Joiner.on(",").join(emails))
                .add("facebook", "false")
                .add("twitter", "false")
                .add("subject", subject)
                .add("message", message)
                .build()
        call(url, payload, doNothingOnSuccess)
    }

    private fun postXml(xml: String): RequestBody = xml.toRequestBody(Httpx.MEDIA_TYPE_XML)

    /**
     * url is a supplier so that formatting runs inside the try, where any failure gets wrapped.
     */
    private fun <T> call(url: () -> String, postBody: RequestBody? = null, parser: (String) -> T): T {
        // Checked before the try, so this exception propagates unwrapped and no request is made.
        if (!credentialsProvider.isValidCredentials()) throw BookmarkDaoException("Your account information are blank.")
        try {
            val request: Httpx.Builder = Httpx.request(url())
                    .authBasic(credentialsProvider.getLogin(), credentialsProvider.getPassword())
            postBody?.let { request.post(it) }
            val response: Response = request.execute()
            // 2xx parses the body, 4xx uses the server's body text as the message, and any other
            // code gets a generic message.
            return when (response.code) {
                in 200..299 -> parser(response.body!!.string())
                in 400..499 -> throw BookmarkDaoException(response.body!!.string())
                else -> throw BookmarkDaoException("Retrieve unknown status")
            }
        } catch (e: Throwable) {
            // Exceptions thrown by the status branches are rethrown as-is to avoid double
            // wrapping; IO errors, parser errors and others are wrapped.
            if (e is BookmarkDaoException) {
                throw e
            } else {
                throw BookmarkDaoException(e)
            }
        }
    }

}

/**
 * Describes a bookmark at a station and a moment, with the date formatted by
 * TimeUtils.getHttpDate; trimMargin strips each line up to its '|'.
 */
fun createBookmarkByTimeXml(rating: Int, stationId: Int, date: Date): String {
    return """
    |<?xml version="1.0" encoding="UTF-8"?>
    |<bookmark>
    |    <rating type="integer">$rating</rating>
    |    <station-id type="integer">$stationId</station-id>
    |    <time type="datetime">${TimeUtils.getHttpDate(date)}</time>
    |</bookmark>""".trimMargin()
}
/**
 * Ties a manual bookmark to a program segment; every interpolated value is an integer.
 */
fun createBookmarkByProgramAndSegmentXml(rating: Int, programId: Int, segmentId: Int): String {
    return """
    |<?xml version="1.0" encoding="UTF-8"?>
    |<bookmark>
    |    <rating type="integer">$rating</rating>
    |    <program-id type="integer">$programId</program-id>
    |    <segment-id type="integer">$segmentId</segment-id>
    |    <manual type="boolean">true</manual>
    |</bookmark>""".trimMargin()
}
/**
 * Rating is fixed at 0, and only the guid, the one string input, is escaped; for example, a&b
 * becomes a&amp;b.
 */
fun createBookmarkByStationIdAndGuidXml(stationId: Int, guid: String): String {
    return """
    |<?xml version='1.0' encoding='UTF-8'?>
    |<bookmark>
    |    <rating type='integer'>0</rating>
    |    <station-id type='integer'>$stationId</station-id>
    |    <news-feed-guid>${guid.escapeXml()}</news-feed-guid>
    |    <manual type='boolean'>true</manual>
    |</bookmark>""".trimMargin()
}

// Escapes XML special characters so the value can be embedded as element text
private fun String.escapeXml(): String = this
    .replace("&", "&amp;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")
    .replace("'", "&apos;")
    .replace("\"", "&quot;")
