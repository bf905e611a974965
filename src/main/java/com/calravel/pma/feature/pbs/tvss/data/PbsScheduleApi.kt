/*
 * Defines the schedule endpoint and a factory that reads a boolean resource to choose the backing
 * source, either the PBS TVSS service or the RBM substitute. Whichever source is chosen gets
 * wrapped, so each returned Schedule has its feeds' listings sorted by start time. The date path
 * segment is formatted by DateTimeConverterFactory, which is registered with both Retrofit setups.
 */
package com.calravel.pma.feature.pbs.tvss.data

import com.calravel.R
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import org.joda.time.DateTime
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * get_feed_schedule service returns a list of listings for a given station (feed call_sign) and date
 */
fun interface PbsScheduleApi {
    @GET("{callSign}/day/{date}/?fetch-images")
    fun schedule(
        @Header("X-PBSAUTH") apiKey: String,
        @Path("callSign") callSign: String,
        @Path("date") date: DateTime
    ): Single<Schedule>

    companion object {
        const val BASE_URL = "https://tvss.services.pbs.org/tvss/"
        fun get(): PbsScheduleApi {
            val api = if (Res.bool(R.bool.pbs_enableRbmScheduleSource)) {
                // Schedules come from the RBM api instead of PBS when enabled by configuration.
                AdiSubstitutionHelper.createRbmSubstitution()
            } else {
                Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(DateTimeConverterFactory())
                    .client(Httpx.getClient())
                    .build()
                    .create<PbsScheduleApi>()
            }

            // The wrapper applies sorting to every response. The key is passed through unchanged,
            // and the RBM source ignores it.
            return PbsScheduleApi { key, callSign, date ->
                api.schedule(key, callSign, date)
                    .map(::sortListings)
            }
        }

        // Sorts in place and returns the same instance. A null feeds list throws, and a feed with
        // null listings ends up with an empty list.
        fun sortListings(schedule: Schedule): Schedule {
            for (feed in schedule.feeds!!) {
                feed.listings = feed.listings.orEmpty()
                    .sortedBy { it.start_time }
                    .toMutableList()
            }
            return schedule
        }
    }

    /**
     * Formats [DateTime] path values as `yyyyMMdd`.
     */
    class DateTimeConverterFactory : Converter.Factory() {
        override fun stringConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, String>? {
            // Returning null for other types lets Retrofit fall back to its default string
            // conversion, so only DateTime values get the yyyyMMdd format.
            return if (type == DateTime::class.java) {
                Converter<DateTime, String> { time -> time.toString("yyyyMMdd") }
            } else null
        }
    }
}
