/*
 * Provides one shared OkHttp client for the app and a fluent request builder that always runs on
 * whatever client is current when it executes. The client is built once when the class loads,
 * using the read timeout from Config.GLOBAL at that moment. Its user-agent interceptor instead
 * reads Config.GLOBAL on every request. The install and uninstall methods all go through
 * modifyClient, which rebuilds the client from the current one and swaps it in. Earlier settings
 * therefore carry over, and calls already running keep the client they started on. The get helpers
 * turn any non-2xx status into an IOException.
 */
package com.calravel.commons.connection.http;

import com.calravel.commons.func.Function;
import com.calravel.commons.lang.LangUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's shared OkHttp client, and a small request builder that runs on it.
 */
public final class Httpx {
    /**
     * Media type for XML bodies, meant for Builder.post and Builder.put. OkHttp encodes the text
     * in the UTF-8 charset it names.
     */
    public static final MediaType MEDIA_TYPE_XML = MediaType.get("application/xml; charset=utf-8");
    private static final String AUTHORIZATION = "Authorization";
    private static final String USER_AGENT = "User-Agent";

    /**
     * Set it before the first use of Httpx, which builds the shared client.
     */
    public static final class Config {
        /**
         * The one instance that the interceptor and the client's construction read; its fields are
         * plain and mutable.
         */
        public static final Config GLOBAL = new Config();

        /** Sent on requests that name no User-Agent of their own; null or empty sends OkHttp's. */
        public String userAgent;
        /** In milliseconds. */
        public long readTimeout = 10_000L;
    }

    /**
     * The shared client.
     */
    public static volatile OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(Config.GLOBAL.readTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(Httpx::addUserAgent)
            .build();

    /**
     * The field is volatile, so each call sees the client most recently installed by modifyClient.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Replaces the shared client by the one built from its builder after the modification.
     */
    public static synchronized void modifyClient(Function<OkHttpClient.Builder, OkHttpClient.Builder> modification) {
        // Starts from the current client's builder, so earlier changes such as the authenticator
        // or TLS setup are kept. Being synchronized stops two modifications from starting from the
        // same client, where one would silently overwrite the other.
        client = modification.apply(client.newBuilder()).build();
    }

    /**
     * Makes the shared client check server certificates against the platform's default trust
     * store, with a TLS context of its own (so later changes to the default context do not reach
     * it). Certificate checks stay in force.
     */
    public static synchronized void installSslGag() {
        try {
            // A null key store makes the factory load the platform's default trusted certificates.
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // The default factory is taken to return an X509 trust manager first; OkHttp needs it
            // alongside the socket factory to check certificate chains.
            final X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the context pick its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // Nested call to a synchronized method on the same class; the lock is reentrant, so
            // this does not block.
            modifyClient(builder -> builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager));
        } catch (GeneralSecurityException e) {
            throw LangUtils.error("Can't set up TLS", e);
        }
    }

    /**
     * Answers a server's authentication challenge with these credentials, once per request.
     */
    public static void installBasicAuthenticator(String login, String password) {
        // Encoded once here, so every later challenge reuses the same header value.
        String credentials = Credentials.basic(login, password);
        // Returning null tells OkHttp to give up. If the challenged request already carried
        // Authorization, these credentials were refused, and the 401 then reaches the caller
        // instead of retrying forever.
        modifyClient(builder -> builder.authenticator((route, response) ->
                response.request().header(AUTHORIZATION) != null
                        ? null
                        : response.request().newBuilder().header(AUTHORIZATION, credentials).build()));
    }

    public static void uninstallBasicAuthenticator() {
        // With Authenticator.NONE, challenges go unanswered again and the 401 response is returned
        // as is.
        modifyClient(builder -> builder.authenticator(Authenticator.NONE));
    }

    /**
     * The builder starts as a GET; OkHttp throws IllegalArgumentException if the string is not a
     * valid http or https URL.
     */
    public static Builder request(String url) {
        return new Builder(new Request.Builder().url(url));
    }

    public static Builder request(HttpUrl url) {
        return new Builder(new Request.Builder().url(url));
    }

    /**
     * The body of a successful GET, which the caller closes; any other status fails.
     */
    public static ResponseBody get(String url) throws IOException {
        // Always executes on the client current at this moment, so a later modifyClient does not
        // affect this call.
        Response response = request(url).execute();
        if (!response.isSuccessful()) {
            // Closing first releases the connection. The status code is still readable afterwards
            // because it was parsed with the headers.
            response.close();
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        return response.body();
    }

    public static String getString(String url) throws IOException {
        // The body is closed after string() has read it to the end, whether or not reading
        // succeeds.
        try (ResponseBody body = get(url)) {
            return body.string();
        }
    }

    /**
     * Null on any failure.
     */
    public static String getStringQuietly(String url) {
        // Catching Exception also turns runtime failures, such as a malformed URL, into null.
        try {
            return getString(url);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs for every request on every client derived from the first one, because newBuilder keeps
     * interceptors. A userAgent changed in Config later therefore takes effect without rebuilding.
     */
    private static Response addUserAgent(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = Config.GLOBAL.userAgent;
        // A User-Agent set on the request itself wins; otherwise the configured one replaces
        // OkHttp's default.
        if (request.header(USER_AGENT) == null && LangUtils.isNotEmpty(userAgent)) {
            request = request.newBuilder().header(USER_AGENT, userAgent).build();
        }
        return chain.proceed(request);
    }

    /**
     * A mutable wrapper around one Request.Builder: every method changes it in place and returns
     * this. Execute builds the request fresh each time it is called.
     */
    public static final class Builder {
        private final Request.Builder request;

        Builder(Request.Builder request) {
            this.request = request;
        }

        /**
         * Replaces any header of the same name; addHeader below keeps the earlier values instead.
         */
        public Builder header(String name, String value) {
            request.header(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        /**
         * Each entry replaces earlier headers of that name, in the map's iteration order.
         */
        public Builder headers(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return this;
        }

        /**
         * Once a request carries Authorization, an installed basic authenticator answers its
         * challenge with null, so only these credentials are tried.
         */
        public Builder authBasic(String login, String password) {
            return header(AUTHORIZATION, Credentials.basic(login, password));
        }

        public Builder head() {
            request.head();
            return this;
        }

        public Builder post(RequestBody body) {
            request.post(body);
            return this;
        }

        public Builder post(MediaType type, String content) {
            // Goes through the body overload so both post forms share one path.
            return post(RequestBody.create(content, type));
        }

        public Builder put(MediaType type, String content) {
            request.put(RequestBody.create(content, type));
            return this;
        }

        /**
         * Synchronous. The caller owns the returned Response and must close it or its body to free
         * the connection.
         */
        public Response execute() throws IOException {
            return getClient().newCall(request.build()).execute();
        }
    }
}
