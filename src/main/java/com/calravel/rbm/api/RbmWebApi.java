/*
 * Declares the Retrofit service for the station, station-group and on-demand overview XML
 * endpoints, and builds its implementation. Both factory methods go through Builder. Builder uses
 * the shared Httpx client unless one is given, the configured base URL, DataConverterFactory for
 * response bodies and the RxJava 3 call adapter, so every call returns a Single.
 */
package com.calravel.rbm.api;

import android.content.Context;

import com.google.common.base.Supplier;
import com.calravel.commons.connection.http.Httpx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.Codec;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.rbm.Credentials;
import com.calravel.rbm.RbmApi;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.List;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RbmWebApi {

    String TAG = RbmWebApi.class.getSimpleName();
    String X_INTERNAL_ARRAY_REARRANGEMENT = "X-Internal-Array-Rearrangement";
    String X_INTERNAL_AUTHORIZATION = "X-Internal-Authorization";

    static RbmWebApi create(Context context, Supplier<Credentials> credentialsSupplier) {
        // A 100 MB disk cache in the app cache directory's rbm-api folder. newBuilder keeps the
        // shared client's settings while adding this cache and an interceptor built from the
        // credentials supplier.
        Cache cache = new Cache(new File(context.getCacheDir(), "rbm-api"), LangUtils.units.MB(100));
        OkHttpClient client = Httpx.getClient()
                .newBuilder()
                .cache(cache)
                .addInterceptor(new RequestInterceptor(credentialsSupplier))
                .build();
        return create(client);
    }

    static RbmWebApi create(OkHttpClient client) {
        return new Builder().httpClient(client).build();
    }

    /**
     * The header goes on every getStation request. Because the Station is wrapped in Response, a
     * non-2xx reply still arrives as a value, and the caller must check its status.
     */
    @Headers(X_INTERNAL_ARRAY_REARRANGEMENT + ": accepts_media_types, join")
    @GET("/v2/stations/{id}.xml")
    Single<Response<Station>> getStation(
            @Path("id") int stationId,
            @Query("accepts_media_types") Codec[] preferred
    );

    /**
     * This sends the same header as getStation. Since the list is returned directly, this Single
     * fails with an HttpException on a non-2xx reply.
     */
    @Headers({
            X_INTERNAL_ARRAY_REARRANGEMENT + ": accepts_media_types, join"
    })
    @GET("/v2/station_group.xml")
    Single<List<Station>> getStationGroup(@Query("station_id") int stationId, @Query("accepts_media_types") Codec[] preferred);

    @GET("/v2/stations/{id}/progseg.xml")
    Single<OnDemandOverview> getOnDemandOverview(@Path("id") int stationId);

    class Builder {

        private OkHttpClient httpClient;
        private HttpUrl baseUrl;

        public Builder() {
        }

        public RbmWebApi build() {
            OkHttpClient client = httpClient == null ? Httpx.getClient() : httpClient;
            // Endpoint paths start with a slash, so they resolve against the host root and any
            // path in this base URL is dropped. An unparsable configured URL makes HttpUrl.parse
            // return null, which Retrofit.Builder.baseUrl rejects.
            HttpUrl url = baseUrl == null
                    ? HttpUrl.parse(RbmApi.config.baseUrl)
                    : baseUrl;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(new DataConverterFactory())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(client)
                    .build();
            return retrofit.create(RbmWebApi.class);
        }

        Builder httpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder baseUrl(HttpUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }

    String NONE = "none";
}
