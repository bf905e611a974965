/*
 * Implements PbsMmApi by delegating each call to one PbsMediaManager built from the config when
 * the object is constructed. Most calls go through its api() endpoints, while getAllSeasons and
 * doRawRequest go through aux(). Asset queries fix their types here: clip and preview for show,
 * season and extra listings, full_length for recent episodes.
 */
package com.calravel.pma.common.pbsmmapi.data

import com.calravel.pma.common.pbsmmapi.api.PbsMmApi
import com.calravel.pma.common.pbsmmapi.data.remote.Api
import com.calravel.pma.common.pbsmmapi.data.remote.PbsMediaManager
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Responses
import com.calravel.pma.common.pbsmmapi.data.remote.retrofit.ParamSet
import javax.inject.Inject
import okhttp3.OkHttpClient

class PbsMmApiImpl @Inject constructor(
    okHttpClient: OkHttpClient,
    pbsMmApiConfig: PbsMmApiConfig,
) : PbsMmApi {
    /**
     * Built once per instance and shared by every method below.
     */
    private val mPbsMm = PbsMediaManager(
        okHttpClient,
        pbsMmApiConfig.baseUrl,
        pbsMmApiConfig.key,
        pbsMmApiConfig.secret,
        pbsMmApiConfig.isPassportEnabled,
    )

    override val isConfigured: Boolean
        get() = mPbsMm.isConfigured()

    override suspend fun getShow(showId: String): Responses.Show = mPbsMm.api().getShow(showId)

    override suspend fun getAllSeasons(showId: String): Responses.Seasons = mPbsMm.aux().getAllSeasons(showId)

    override suspend fun getSpecials(showId: String): Responses.Episodes = mPbsMm.api().getSpecials(showId)

    /**
     * Restricts the show's assets to clips and previews.
     */
    override suspend fun getShowAssets(showId: String): Responses.Assets =
        mPbsMm.api().getShowAssets(showId, arrayOf(Api.AssetType.clip, Api.AssetType.preview))

    /**
     * Passes an empty id set, the manager's availability filter and a newest-first sort: desc()
     * adds a leading '-', giving "-encored_on".
     */
    override suspend fun getRecentFullLengthEpisodes(
        showId: String,
        pageSize: Int,
    ): Responses.Assets =
        mPbsMm.api().getAssets(
            showId,
            ParamSet.empty(),
            mPbsMm.availabilityFilter(),
            Api.AssetSort.encored_on.desc(),
            pageSize,
            arrayOf(Api.AssetType.full_length)
        )

    /**
     * Same query as getRecentFullLengthEpisodes; only the asset types differ.
     */
    override suspend fun getRecentExtra(
        showId: String,
        pageSize: Int,
    ): Responses.Assets =
        mPbsMm.api().getAssets(
            showId,
            ParamSet.empty(),
            mPbsMm.availabilityFilter(),
            Api.AssetSort.encored_on.desc(),
            pageSize,
            arrayOf(Api.AssetType.clip, Api.AssetType.preview)
        )

    override suspend fun getEpisodes(seasonId: String): Responses.Episodes = mPbsMm.api().getEpisodes(seasonId)

    override suspend fun getSeasonAssets(seasonId: String): Responses.Assets =
        mPbsMm.api().getSeasonAssets(seasonId, arrayOf(Api.AssetType.clip, Api.AssetType.preview))

    override suspend fun getAsset(assetId: String): Responses.Asset = mPbsMm.api().getAsset(assetId)

    override suspend fun <T> doRawRequest(url: String, clazz: Class<T>): T = mPbsMm.aux().doRawRequest(url, clazz)

    companion object {
        // Reified shortcut: doRawRequestTyped<Foo>(url) passes Foo::class.java for the caller.
        // Because it is an extension declared in the companion, the companion must be in scope, as
        // inside this class or through an import.
        suspend inline fun <reified T> PbsMmApiImpl.doRawRequestTyped(url: String): T =
            doRawRequest(url, T::class.java)
    }
}
