/*
 * doRequest fetches and parses, throwing on failure; the quiet variants build on it, trading
 * exceptions for a log line and null or an empty list.
 */
package com.calravel.rbm.impl;

import android.util.Log;

import com.calravel.commons.connection.http.Httpx;
import com.calravel.commons.serialization.SerDes;

import java.io.IOException;
import java.util.List;

/**
 * GETs a URL and reads the XML answer with Simple XML.
 */
public final class SimpleXmlHttpClient {

    private static final String TAG = "SimpleXmlHttpClient";

    private SimpleXmlHttpClient() {
    }

    public static <T> T doRequest(Class<T> type, String url) throws IOException {
        // The whole answer is read into a String before the XML mapping parses it into type.
        return SerDes.XML.get().deserialize(Httpx.getString(url), type);
    }

    /**
     * Any failure is logged and gives null.
     */
    public static <T> T doRequestQuietly(Class<T> type, String url) {
        try {
            return doRequest(type, url);
        } catch (Exception e) {
            Log.w(TAG, "Request failed: " + url, e);
            return null;
        }
    }

    /**
     * Any failure is logged and gives an empty list.
     */
    public static <T> List<T> doRequestForList(Class<? extends ListResponse<T>> type, String url) {
        return ListResponse.extract(doRequestQuietly(type, url));
    }
}
