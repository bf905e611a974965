/*
 * Calls two REST routes under the configured endpoint. authenticate posts the user's credentials
 * as JSON to the token route and returns the email from the reply. checkMembershipLevelForUser
 * queries the membership route by that email, using Basic auth with the API account from Config.
 * It accepts the user only if the returned level id is in Config.levels.
 */
package com.calravel.pma.feature.authpaidmembershippro.data

import com.calravel.pma.core.network.NetworkModule
import com.calravel.pma.core.network.model.HttpMethod
import com.calravel.pma.core.network.model.HttpRequest
import com.calravel.pma.core.network.model.basic
import com.calravel.pma.feature.authpaidmembershippro.entity.Config
import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class PaidMembershipProApiImpl @Inject constructor(
    private val config: Config,
) : PaidMembershipProApi {

    private val http = NetworkModule.provideHttpClient()
    /**
     * Ignoring unknown keys keeps extra fields in a reply from failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    override fun authenticate(username: String, password: String): String {
        val response = http.download(
            request = HttpRequest(
                method = HttpMethod.POST,
                headers = mapOf("Content-Type" to "application/json"),
                body = buildJsonObject {
                    put("username", username)
                    put("password", password)
                }.toString(),
                url = "${config.endpoint}/wp-json/jwt-auth/v1/token",
            )
        )

        // Only user_email is returned. token must still be present, so a reply without token or
        // user_email throws while decoding.
        return json.decodeFromString<JwtAuthResponse>(response.body)
            .user_email
    }

    override fun checkMembershipLevelForUser(email: String): Boolean {
        val encodedEmail = URLEncoder.encode(email, "UTF-8")
        val response = http.download(
            request = HttpRequest(
                headers = mapOf("Authorization" to basic(config.accountUsername, config.accountPassword)),
                url = "${config.endpoint}/wp-json/pmpro/v1/get_membership_level_for_user?email=$encodedEmail"
            )
        )

        // A body of exactly "false" means no membership. Any other body must be JSON with an
        // integer id, and {"id":3} passes only if 3 is in config.levels.
        return if (response.body == "false") {
            false
        } else {
            json.decodeFromString<PaidMembershipProResponse>(response.body)
                .id
                .let { levelId ->
                    config.levels.contains(levelId)
                }
        }
    }

    companion object {
        private const val TAG = "AuthorizeUserUseCaseImp"
    }

    @Serializable
    private data class JwtAuthResponse(
        val token: String,
        val user_email: String,
        val user_nicename: String? = null,
        val user_display_name: String? = null
    )

    @Serializable
    private data class PaidMembershipProResponse(
        val id: Int
    )
}
