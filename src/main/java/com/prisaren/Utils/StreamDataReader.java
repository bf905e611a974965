/*
 * Fetches an XML stream data document on a background thread and parses it with SAX into
 * StreamDataHandler. It then reports to a StreamDataCallback on the main thread, following the
 * same flow as RssReader. Each read call creates a fresh task. Errors are caught and passed along
 * as the exception argument, with a null StreamData, rather than being thrown.
 */
package com.prisaren.Utils;

import android.os.AsyncTask;

import com.prisaren.Handlers.StreamDataHandler;
import com.prisaren.Models.StreamData;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StreamDataReader {
    public static final String WON_NEWS_URL = "https://playlist.radio.example/won/KCFR.xml";
    public static final String WON_CL_URL = "https://playlist.radio.example/won/KVOD.xml";
    public static final String WON_CO_URL = "https://playlist.radio.example/won/KVOQ.xml";

    public static void read(String urlString, final StreamDataCallback callback) {
        new RetrieveStreamDataTask(callback).execute(urlString);
    }

    static class RetrieveStreamDataTask extends AsyncTask<String, Void, StreamData> {
        /**
         * Set only in the catch block of doInBackground, so it stays null after a successful
         * parse.
         */
        private Exception exception;
        private String urlString;
        private StreamDataCallback callback;

        public RetrieveStreamDataTask(StreamDataCallback callback) {
            this.callback = callback;
        }

        protected StreamData doInBackground(String... urls) {
            try {
                // Stored first, so the callback still receives the URL when opening or parsing
                // fails.
                urlString = urls[0];

                URL url = new URL(urlString);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // Remote data must not pull in external entities
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                StreamDataHandler handler = new StreamDataHandler();

                InputStream is = url.openStream();
                InputSource input = new InputSource(is);
                xmlReader.setContentHandler(handler);
                xmlReader.parse(input);

                // The handler collects data during parse(); getResult is called only after the
                // whole document has been read.
                return handler.getResult();
            } catch (Exception e) {
                exception = e;
            }

            return null;
        }

        /**
         * Called on the main thread for both the success and the failure case.
         */
        protected void onPostExecute(StreamData streamData) {
            callback.streamDataRetrieved(streamData, urlString, exception);
        }
    }

    public interface StreamDataCallback {
        void streamDataRetrieved(StreamData streamData, String urlString, Exception exception);
    }
}
