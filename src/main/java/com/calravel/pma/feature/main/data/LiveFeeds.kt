/*
 * Turns a feed URL into Segment objects. The URL text picks the source: YouTube, then Facebook
 * with an access token, then a Facebook page, and SAX parsing of RSS for everything else. One
 * entry point collects the segments into a list. The other streams them to a listener and returns
 * the SAX handler only when SAX parsing ran. The SAX path swallows I/O and parse errors, so
 * callers get whatever segments were parsed before a failure.
 */
package com.calravel.pma.feature.main.data

import android.util.Log

import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.commons.lang.LangUtils
import com.calravel.model.impl.web.FacebookClient
import com.calravel.model.impl.web.YoutubeClient
import com.calravel.news.NewsFeedHandler
import com.calravel.pma.common.rbm.entity.Segment

import java.io.IOException
import java.io.Reader
import java.net.URL

import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.xml.sax.InputSource
import org.xml.sax.SAXException

object LiveFeeds {
    private const val TAG = "LiveFeeds"

    // Collects all parsed segments of the feed into a list
    @JvmStatic
    fun fetchNews(
        feedUrl: URL, stationLayoutSelection: String?,
        selectionQuantity: Int, limit: Int?, baseAuth: String?
    ): ArrayList<Segment> {
        val urlStr = feedUrl.toString()
        // Order matters here. For example, a facebook.com URL that also carries access_token
        // contains both substrings, and it reaches requestFacebookFeed only because that check
        // comes before the plain facebook.com check.
        if (urlStr.contains("www.googleapis.com/youtube/v3") || urlStr.contains("youtubecombiner.json")) {
            return YoutubeClient.parseYouTubeFeed(urlStr)
        } else if (urlStr.contains("access_token")) { // Facebook page with an access token
            return FacebookClient.requestFacebookFeed(urlStr)
        } else if (urlStr.contains("facebook.com")) { // This is a facebook page
            return FacebookClient.getSegments(urlStr)
        }
        // The selection and limit arguments apply only on this RSS path; the YouTube and Facebook
        // branches ignore them.
        val builder = SegmentListBuilder()
        fetchNewsBySAX(feedUrl, stationLayoutSelection, selectionQuantity, limit, baseAuth, builder)
        return builder.segments
    }

    // Fetches news from an RSS feed url with a SAX parser.
    // The actual logic of converting RSS to segments happens in NewsFeedHandler.
    private fun fetchNewsBySAX(
        feedUrl: URL,
        stationLayoutSelection: String?,
        selectionQuantity: Int,
        segmentsLimit: Int?,
        basicAuthString: String?,
        segmentListener: NewsFeedHandler.Listener
    ): NewsFeedHandler? {
        val newsHandler = NewsFeedHandler(
            feedUrl.toString(), stationLayoutSelection, selectionQuantity, LangUtils.intValue(segmentsLimit),
            segmentListener
        )
        try {
            val spf = SAXParserFactory.newInstance()
            // With namespace processing off and prefixes reported, element names reach the handler
            // with their prefixes, such as "media:thumbnail".
            spf.setFeature("http://xml.org/sax/features/namespaces", false)
            spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true)
            try {
                // These features turn off resolution of external entities. If a parser rejects a
                // feature, the catch below ignores it and parsing goes ahead with the defaults.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false)
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ex: Exception) {
                // not every parser supports these features
            }
            val sp: SAXParser = spf.newSAXParser()
            val xr = sp.getXMLReader()
            xr.setContentHandler(newsHandler)
            // A URL that is not HTTP(S) throws IllegalStateException here. None of the catches
            // below handles it, so it propagates to the caller.
            val url = checkNotNull(feedUrl.toHttpUrlOrNull()) { "invalid url: $feedUrl" }
            val reader: Reader = Httpx.request(url).also {
                // The Authorization header is added only when the string is neither null nor
                // empty.
                if (basicAuthString.isNeitherNullNorEmpty()) {
                    it.addHeader("Authorization", basicAuthString)
                }
            }.addHeader("Accept-Encoding", "UTF-8").execute().body?.charStream()!!
            xr.parse(InputSource(reader))
        } catch (ex: NewsFeedHandler.BreakParsingException) {
            Log.v(TAG, "Exceed max segments count")
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (ex: ParserConfigurationException) {
            ex.printStackTrace()
        } catch (ex: SAXException) {
            ex.printStackTrace()
        }
        // The handler is returned even after a caught error, so a non-null result does not mean
        // the feed parsed fully.
        return newsHandler
    }

    // Reports each parsed segment to the listener; the handler is returned only for feeds parsed by SAX
    fun fetchNews(
        feedUrl: URL,
        stationLayoutSelection: String?,
        selectionQuantity: Int,
        limit: Int?,
        baseAuth: String?,
        listener: NewsFeedHandler.Listener,
        isYoutube: Boolean
    ): NewsFeedHandler? {
        when {
            // Non-HTTP(S) URLs, such as file: or ftp:, are only logged. The listener receives
            // nothing and the method returns null.
            feedUrl.toHttpUrlOrNull() == null -> {
                Log.w(TAG, "URL doesn't not belong to HTTP(S), URL = $feedUrl")
            }
            else -> {
                val urlStr = feedUrl.toString()
                when {
                    urlStr.contains("www.googleapis.com/youtube/v3")
                            || urlStr.contains("youtubecombiner.json")
                            || isYoutube -> {
                        for (segment: Segment in YoutubeClient.parseYouTubeFeed(urlStr)) {
                            listener.onSegmentParsed(segment)
                        }
                    }
                    urlStr.contains("access_token") -> { // Facebook page with an access token
                        for (segment: Segment in FacebookClient.requestFacebookFeed(urlStr)) {
                            listener.onSegmentParsed(segment)
                        }
                    }
                    urlStr.contains("facebook.com") -> { // This is a facebook page
                        for (segment: Segment in FacebookClient.getSegments(urlStr)) {
                            listener.onSegmentParsed(segment)
                        }
                    }
                    else -> {
                        // Only the SAX branch returns a handler.
                        return fetchNewsBySAX(
                            feedUrl,
                            stationLayoutSelection,
                            selectionQuantity,
                            limit,
                            baseAuth,
                            listener
                        )
                    }
                }
            }
        }

        // This null is returned for invalid URLs and for the YouTube and Facebook branches, after
        // their segments have been delivered.
        return null
    }

    /**
     * Appends segments in the order the handler reports them. The list-returning fetchNews returns
     * its list.
     */
    class SegmentListBuilder : NewsFeedHandler.Listener {
        val segments = ArrayList<Segment>()
        override fun onSegmentParsed(segment: Segment) {
            segments.add(segment);
        }
    }
}
