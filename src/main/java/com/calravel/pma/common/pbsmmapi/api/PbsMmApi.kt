/*
 * Declares the suspend calls the app uses to read shows, seasons, episodes, specials and assets
 * from the media service, each returning a parsed response type. Calls are keyed by a show, season
 * or asset id, and isConfigured can be checked before any of them.
 */
package com.calravel.pma.common.pbsmmapi.api

import com.calravel.pma.common.pbsmmapi.data.remote.dto.Responses

interface PbsMmApi {

    val isConfigured: Boolean
    suspend fun getShow(showId: String): Responses.Show
    suspend fun getAllSeasons(showId: String): Responses.Seasons
    suspend fun getSpecials(showId: String): Responses.Episodes
    suspend fun getShowAssets(showId: String): Responses.Assets
    suspend fun getRecentFullLengthEpisodes(
        showId: String,
        pageSize: Int,
    ): Responses.Assets

    suspend fun getRecentExtra(
        showId: String,
        pageSize: Int,
    ): Responses.Assets

    suspend fun getEpisodes(seasonId: String): Responses.Episodes
    suspend fun getSeasonAssets(seasonId: String): Responses.Assets
    suspend fun getAsset(assetId: String): Responses.Asset
    /**
     * clazz fixes T at run time, so code without reified types can still name the result;
     * PbsMmApiImpl adds a reified shortcut on top.
     */
    suspend fun <T> doRawRequest(url: String, clazz: Class<T>): T
}
