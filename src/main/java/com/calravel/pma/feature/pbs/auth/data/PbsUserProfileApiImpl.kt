/*
 * Fetches the signed-in user's profile and reduces it to a domain Profile. getUserProfile moves to
 * the injected io dispatcher and sends a GET carrying the access token and configured application
 * id. It decodes the body with a lenient Json instance into the nested response classes and
 * returns pid and email wrapped in OperationResult.Success.
 */
package com.calravel.pma.feature.pbs.auth.data

import com.calravel.pma.core.network.model.HttpClient
import com.calravel.pma.core.network.model.HttpMethod
import com.calravel.pma.core.network.model.buildHttpRequest
import com.calravel.pma.feature.pbs.auth.domain.OperationResult
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

internal class PbsUserProfileApiImpl @Inject constructor(
    private val io: CoroutineDispatcher,
    cfg: PbsAuthFeatureConfiguration,
    private val httpClient: HttpClient
) : PbsUserProfileApi {

    private val applicationId = cfg.applicaionId

    override suspend fun getUserProfile(
        accessToken: String
    ): OperationResult<PbsUserProfileApi.Profile, Exception> = withContext(io) {
        val request = buildHttpRequest {
            method = HttpMethod.GET
            url = "https://profile.services.pbs.org/v2/user/profile/"
            // The token is sent unchanged, so any scheme prefix must already be part of
            // accessToken.
            headers["Authorization"] = accessToken
            headers["Application-Id"] = applicationId
        }
        val response = httpClient.download(request)
        // Decoding needs a profile object with both pid and email strings, and keys outside that
        // shape are skipped.
        val json = jsonSerializer.decodeFromString<ProfileResponseJson>(response.body)

        return@withContext OperationResult.Success(
            PbsUserProfileApi.Profile(
                pid = json.profile.pid,
                email = json.profile.email
            )
        )
    }

    @Serializable
    private data class ProfileResponseJson(
        val profile: ProfileObject
    ) {
        @Serializable
        data class ProfileObject(
            val pid: String,
            val email: String
        )
    }

    /**
     * This is built during construction, so it is ready before any getUserProfile call.
     */
    private val jsonSerializer = Json {
        ignoreUnknownKeys = true
    }
}
