/*
 * Declares the Retrofit endpoints of the media REST API, resolved against the configured base URL,
 * plus the enums that shape their query values. Fixed query parts such as fetch-related,
 * membership and sort order are written into the paths, and Retrofit appends the @Query values
 * after them. Aux declares further calls that have no endpoint annotation.
 */
package com.calravel.pma.common.pbsmmapi.data.remote

import com.calravel.pma.common.pbsmmapi.data.remote.dto.Availability
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Response
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Responses
import com.calravel.pma.common.pbsmmapi.data.remote.retrofit.ParamSet
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface Api {

    @GET("shows/{id}/")
    suspend fun getShow(@Path("id") showId: String): Responses.Show

    /*
 show-specific
 -----------------------------------------------------------------------------
 */

    @GET("shows/{id}/assets/?fetch-related&membership")
    suspend fun getShowAssets(
        @Path("id") showId: String,
        @Query("type") types: Array<AssetType>
    ): Responses.Assets

    @GET("shows/{id}/specials/?fetch-related&membership")
    suspend fun getSpecials(@Path("id") showId: String): Responses.Episodes

    /**
     * The '-' prefix sorts descending, the same form AssetSort.desc builds, so the highest ordinal
     * comes first.
     */
    @GET("shows/{id}/seasons/?sort=-ordinal")
    suspend fun getSeasons(@Path("id") showId: String): Responses.Seasons

    @GET("seasons/{id}/episodes/?fetch-related&membership")
    suspend fun getEpisodes(@Path("id") seasonId: String): Responses.Episodes

    /*
    asset
    -----------------------------------------------------------------------------
     */

    @GET("assets/?membership")
    suspend fun getAssets(
        @Query("show-id") showId: String?,
        @QueryMap ids: ParamSet<String>,
        @Query("available") available: Availability,
        @Query("sort") sort: String,
        @Query("page-size") pageSize: Int?,
        @Query("type") types: Array<AssetType>
    ): Responses.Assets

    /*
    season
    -----------------------------------------------------------------------------
     */

    @GET("seasons/{id}/assets/?sort=-premiered_on&membership")
    suspend fun getSeasonAssets(@Path("id") seasonId: String, @Query("type") types: Array<AssetType>): Responses.Assets

    /*
    asset
    -----------------------------------------------------------------------------
     */

    @GET("assets/{id}/?membership")
    suspend fun getAsset(@Path("id") assetId: String): Responses.Asset

    interface Aux {
        suspend fun <T> doRawRequest(url: String, type: Class<T>): T
        suspend fun getAllSeasons(showId: String): Responses.Seasons
        suspend fun getAssetsFor(resources: Response<out Response.Array<*>>): Responses.Assets?
    }

    /**
     * Names the id query key: EPISODE_ID.buildSet(listOf("a", "b")) gives a ParamSet keyed
     * "episode-id" holding those two ids.
     */
    enum class AssetIdName(private val mIdName: String) {
        EPISODE_ID("episode-id"),
        SPECIAL_ID("special-id");

        fun buildSet(ids: List<String>): ParamSet<String> {
            return ParamSet(mIdName, ids)
        }
    }

    /**
     * Constant names double as the API sort fields: asc() is the bare name, and
     * premiered_on.desc() is "-premiered_on".
     */
    enum class AssetSort {
        encored_on,
        premiered_on;

        fun asc(): String {
            return name
        }

        fun desc(): String {
            return "-$name"
        }
    }

    /**
     * The lowercase names are sent as they stand as the type query value, for example full_length.
     */
    enum class AssetType {
        clip,
        preview,
        full_length
    }

    /**
     * As with the other enums, name gives the lowercase kind, for example "show".
     */
    enum class DataType {
        episode,
        season,
        show,
        special,
        station,
        asset
    }}
