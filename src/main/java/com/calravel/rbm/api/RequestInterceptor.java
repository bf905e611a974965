/*
 * Each request is rebuilt before it goes on down the OkHttp chain: first its URL, from the
 * rearrangement header, then its Authorization header.
 */
package com.calravel.rbm.api;

import com.calravel.rbm.Credentials;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Supplier;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Carries out the X-Internal-Array-Rearrangement header of RbmWebApi calls, then drops it, and
 * signs every request with the stored credentials, when there are any.
 */
class RequestInterceptor implements Interceptor {

    private final Supplier<Credentials> credentialsSupplier;

    RequestInterceptor(Supplier<Credentials> credentialsSupplier) {
        this.credentialsSupplier = credentialsSupplier;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String rearrangement = request.header(RbmWebApi.X_INTERNAL_ARRAY_REARRANGEMENT);
        if (rearrangement != null) {
            // Removed so the internal header never reaches the server.
            builder.removeHeader(RbmWebApi.X_INTERNAL_ARRAY_REARRANGEMENT)
                    .url(rearrange(request.url(), rearrangement));
        }
        // Asked on every request, so credentials stored or cleared later apply to the next call.
        Credentials credentials = credentialsSupplier.get();
        if (credentials != null) {
            // Replaces any Authorization already set; basic() Base64-encodes username:password.
            builder.header("Authorization", okhttp3.Credentials.basic(credentials.username, credentials.password));
        }
        return chain.proceed(builder.build());
    }

    /**
     * "name, join" turns the repeated query parameter name=a&amp;name=b into name=a,b.
     */
    private static HttpUrl rearrange(HttpUrl url, String instruction) {
        List<String> parts = Splitter.on(',').trimResults().splitToList(instruction);
        String name = parts.get(0);
        // A missing or unknown second part throws IllegalArgumentException out of intercept.
        if (parts.size() < 2 || !"join".equals(parts.get(1))) {
            throw new IllegalArgumentException("Unknown rearrangement: " + instruction);
        }
        // An absent parameter gives an empty list, so the name goes out with an empty value; an
        // occurrence without a value joins as an empty item.
        List<String> values = url.queryParameterValues(name);
        // The joined value is appended after the other parameters: a=1&ids=2&b=3&ids=4 becomes
        // a=1&b=3 followed by ids with the value 2,4.
        return url.newBuilder()
                .removeAllQueryParameters(name)
                .addQueryParameter(name, Joiner.on(',').useForNull("").join(values))
                .build();
    }
}
