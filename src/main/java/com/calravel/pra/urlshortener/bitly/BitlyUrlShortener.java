/*
 * Posts the URL as JSON with a bearer token and returns the short link taken from the answer.
 */
package com.calravel.pra.urlshortener.bitly;

import com.calravel.commons.connection.http.Httpx;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shortens URLs with Bitly's API (v4), on the account of the access token.
 */
public class BitlyUrlShortener {
    private static final String SHORTEN_URL = "https://api-ssl.bitly.com/v4/shorten";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json");

    private final String accessToken;

    public BitlyUrlShortener(String accessToken) {
        this.accessToken = accessToken;
    }

    public String shorten(String url) throws IOException, JSONException {
        // The body is {"long_url": url}, built by JSONObject so that quotes and other special
        // characters in the URL are escaped.
        String request = new JSONObject().put("long_url", url).toString();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the error throw.
        try (Response response = Httpx.request(SHORTEN_URL)
                .header("Authorization", "Bearer " + accessToken)
                .post(MEDIA_TYPE_JSON, request)
                .execute()) {
            // Any status outside 200 to 299 fails as IOException carrying the code.
            if (!response.isSuccessful()) {
                throw new IOException("Bitly answered HTTP " + response.code());
            }
            // An answer without a "link" field fails as JSONException.
            return new JSONObject(response.body().string()).getString("link");
        }
    }
}
