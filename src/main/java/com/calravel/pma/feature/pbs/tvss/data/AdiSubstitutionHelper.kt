package com.calravel.pma.feature.pbs.tvss.data

import com.calravel.R
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.common.httpclientokhttp.BasicAuthenticator
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

internal object AdiSubstitutionHelper {

    /**
     * Create a PBS Schedule Api which is compatible with the TVSS API from PBS, but it
     * actually calls the one from RBM instead.
     */
    fun createRbmSubstitution(): PbsScheduleApi {
        val clientApi = create()
        // The apiKey argument is dropped because RBM authenticates with basic auth on the HTTP
        // client instead of a header.
        return PbsScheduleApi { _, callSign, date -> clientApi.schedule(callSign, date) }
    }

    /**
     * a Retrofit Api inteface to fetch schedules from RBM. It is similar to the PBS TVSS api,
     * but with a few small differences:
     * - RBM authenticates with basic auth using an API key and secret
     * - The PBS api has an X-PBSAUTH header to pass in an "API key".
     * - The PBS api explicitly asks for images, RBM does not
     * - The base url for the PBS api ends `tvss/`, RBM just `api/`, and the version is v3
     */
    @Suppress("SpellCheckingInspection")
    interface RbmScheduleApi {
        /**
         * Unlike the PBS route there is no fetch-images query, and the date is written as yyyyMMdd
         * by DateTimeConverterFactory.
         */
        @GET("pbsschedule/{callSign}/day/{date}/")
        fun schedule(
            @Path("callSign") callSign: String,
            @Path("date") date: DateTime,
        ): Single<Schedule>
    }

    private fun create(): RbmScheduleApi {
        // Both values must be present; a missing key or secret throws here when the substitution
        // api is first created.
        val apiKey = Res.str(R.string.rbm_api_key)
        val apiSecret = Res.str(R.string.rbm_api_secret)
        // Derived from the shared client so its settings carry over, with only the basic auth
        // authenticator added.
        val client = Httpx.getClient().newBuilder()
            .authenticator(BasicAuthenticator(apiKey!!, apiSecret!!))
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl("https://schedule-source.example/api/v3/")
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(PbsScheduleApi.DateTimeConverterFactory())
            .build()
            .create(RbmScheduleApi::class.java)
    }
}
