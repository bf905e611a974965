/*
 * Downloads an RSS feed on a background thread, parses it with SAX into RssHandler, and hands the
 * result to an RssCallback. read starts a new RetrieveFeedTask per call. doInBackground fetches
 * and parses, storing any exception instead of throwing it. onPostExecute then passes the feed,
 * the URL and the exception to the callback on the main thread. On failure the feed is null and
 * the exception is set; on success the exception is null.
 */
package com.prisaren.Utils;

import android.os.AsyncTask;

import com.prisaren.Handlers.RssHandler;
import com.prisaren.Models.RssFeed;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssReader {
    public static final String ALL_NEWS_URL = "https://www.radio.example/rss/app/all_news.rss";
    public static final String ALL_CLASSICAL_URL = "https://www.radio.example/rss/app/all_classical.rss";
    public static final String ALL_OPENAIR_URL = "https://www.radio.example/rss/app/all_openair.rss";
    public static final String FEATURED_NEWS_URL = "https://www.radio.example/rss/app/featured_content_news.rss";
    public static final String FEATURED_CLASSICAL_URL = "https://www.radio.example/rss/app/featured_content_classical.rss";
    public static final String FEATURED_OPENAIR_URL = "https://www.radio.example/rss/app/featured_content_openair.rss";
    public static final String FEATURED_STORY_HOME_URL = "https://www.radio.example/rss/app/featured_content_home_main.rss";
    public static final String TOP_STORIES_HOME_URL = "https://www.radio.example/rss/app/featured_content_home.rss";
    public static final String EDITORS_PICKS_URL = "https://www.radio.example/rss/app/featured_content_editorspicks.rss";

    /**
     * A new task is created per call because an AsyncTask instance can execute only once.
     */
    public static void read(String urlString, final RssCallback callback) {
        new RetrieveFeedTask(callback).execute(urlString);
    }

    static class RetrieveFeedTask extends AsyncTask<String, Void, RssFeed> {
        /**
         * Written only in doInBackground's catch and read in onPostExecute; AsyncTask makes
         * background results visible to onPostExecute.
         */
        private Exception exception;
        private String urlString;
        private RssCallback callback;

        public RetrieveFeedTask(RssCallback callback) {
            this.callback = callback;
        }

        protected RssFeed doInBackground(String... urls) {
            try {
                // Only the first URL is used, and it is stored before any network or parsing step,
                // so the callback gets the URL even when those fail. If no URL was given, this
                // index throws, the exception is caught, and urlString stays null.
                urlString = urls[0];

                URL url = new URL(urlString);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // Remote feeds must not pull in external entities
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                RssHandler handler = new RssHandler();

                InputStream is = url.openStream();
                InputSource input = new InputSource(is);
                xmlReader.setContentHandler(handler);
                xmlReader.parse(input);

                // RssHandler builds the feed as parse() reports elements; its result is read only
                // after parsing completes.
                return handler.getResult();
            } catch (Exception e) {
                exception = e;
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, whether it succeeded or not.
         */
        protected void onPostExecute(RssFeed feed) {
            callback.feedRetrieved(feed, urlString, exception);
        }
    }

    public interface RssCallback {
        void feedRetrieved(RssFeed feed, String urlString, Exception exception);
    }
}
