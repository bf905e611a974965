/*
 * Downloads a JSON feed over HTTP and turns each entry of its "items" array into a news-feed
 * Segment. parseYouTubeFeed walks the array and hands each item to parseYouTubeItem, which reads
 * the video id, a thumbnail picked by screen size, an HTML description and the publish date. Items
 * with no video id or no suitable thumbnail are dropped. I/O and JSON errors are logged rather
 * than thrown.
 */
package com.calravel.model.impl.web

import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.ktx.org.json.optStringOrNull
import com.calravel.pma.common.rbm.entity.Segment
import java.io.IOException
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.OffsetDateTime

object YoutubeClient {
    private const val TAG = "YoutubeClient"
    @JvmStatic
    fun parseYouTubeFeed(feedUrl: String): ArrayList<Segment> {
        val segments = ArrayList<Segment>()
        try {
            val items = JSONObject(Httpx.getString(feedUrl)).getJSONArray("items")
            val len = items.length()
            for (i in 0 until len) {
                val s =
                    parseYouTubeItem(items.getJSONObject(i))
                // A null result means the item was skipped. Each kept segment is stamped with the
                // URL it came from.
                if (s != null) {
                    s.feedUrl = feedUrl
                    segments.add(s)
                }
            }
        } catch (ioe: IOException) {
            // A JSONException from any single item also lands here and ends the loop. Segments
            // built before the failure are still returned.
            Log.w(TAG, "Parsing error", ioe)
        } catch (je: JSONException) {
            Log.w(TAG, "Parsing error", je)
        }
        return segments
    }

    private fun parseYouTubeItem(item: JSONObject): Segment? {
        val snippet = item.getJSONObject("snippet")
        // The id comes from snippet.resourceId first. Only if that is absent is the item's "id"
        // object read, and getJSONObject throws when "id" is missing.
        val videoId = (snippet.optJSONObject("resourceId")?.optStringOrNull("videoId")
            ?: item.getJSONObject("id").optStringOrNull("videoId")
            ?: return null)
        val thumbnails = snippet.optJSONObject("thumbnails")
            ?: return null
        val imageUrl = getThumbnail(thumbnails) ?: return null
        return Segment().apply {
            isNewsFeed = true
            title = snippet.getString("title")
            segmentDescription = createDescription(snippet)
            shortDescription = snippet.getString("description")
            // A missing publishedAt leaves airDate null rather than failing the item.
            airDate = snippet.optStringOrNull("publishedAt")?.let {
                DateTimeUtils.toDate(OffsetDateTime.parse(it).toInstant())
            }
            this.videoUrl = "https://www.youtube.com/watch?v=$videoId"
            this.imageUrl = imageUrl
            val status = item.optJSONObject("status")
            // When the status object or its flag is absent, the video counts as embeddable.
            val embeddable = status?.optBoolean("embeddable", true) ?: true
            youtubeEmbeddable = embeddable
        }
    }

    /**
     * Returns an empty string when both title and description are empty. Otherwise it builds
     * escaped HTML: the description first, with newlines turned into <br/>, then the title styled
     * grey and uppercase.
     */
    private fun createDescription(snippet: JSONObject): String {
        val sb = StringBuilder()
        val description = snippet.getString("description")
        val artist = snippet.getString("title")
        val hasDescription = description.isNotEmpty()
        val hasArtist = artist.isNotEmpty()
        if (hasArtist || hasDescription) {
            sb.append("<div style='padding:0em 1em; font-size:80%'>")
            if (hasDescription) {
                sb.append("<p>")
                sb.append(TextUtils.htmlEncode(description).replace("\n", "<br/>"))
                sb.append("</p>")
            }
            if (hasArtist) {
                sb.append("<p style='color:gray; text-transform:uppercase; font-family:sans-serif'>")
                sb.append(TextUtils.htmlEncode(artist))
                sb.append("</p>")
            }
            sb.append("</div>")
        }
        return sb.toString()
    }

    /**
     * Each size class has exactly one key and there is no fallback. For example, a normal screen
     * whose item has only "high" gets null, so the item is dropped.
     */
    private fun getThumbnail(thumbsJson: JSONObject): String? {
        val screenSize = Ctx.screenSize()
        when {
            screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE && thumbsJson.has("high") ->
                return thumbsJson.getJSONObject("high").getString("url")

            screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && thumbsJson.has("medium") ->
                return thumbsJson.getJSONObject("medium").getString("url")

            screenSize <= Configuration.SCREENLAYOUT_SIZE_SMALL && thumbsJson.has("default") ->
                return thumbsJson.getJSONObject("default").getString("url")

            else -> return null
        }
    }
}
