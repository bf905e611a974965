/*
 * Runs the account sign-in as a suspending call. registerForResults must first attach the launcher
 * to an activity. doAuthorization then builds the authorization URI from the configuration,
 * launches a view intent for it, and suspends until SignInContract turns the result into a token.
 * The token, or null, is kept in accessToken, and doLogout clears it. Being a singleton, one
 * launcher and one stored token are shared by every caller.
 */
package com.calravel.pma.feature.pbs.auth.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.calravel.pma.feature.pbs.auth.domain.OperationResult
import com.calravel.pma.feature.pbs.auth.domain.PbsSsoApi
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

/**
 * PBS single sign-on: opens the PBS account sign-in page and takes the access token from the
 * redirect that comes back as the activity result.
 */
@Singleton
class PbsSsoApiImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cfg: PbsAuthFeatureConfiguration,
    private val io: CoroutineDispatcher,
) : PbsSsoApi {

    /**
     * Created once with this instance; it is attached to an activity later, through
     * registerForResults.
     */
    private val launcher = SuspendableIntentLauncher(SignInContract)

    private var accessToken: String? = null

    fun registerForResults(activity: AppCompatActivity) {
        launcher.register(activity)
    }

    override suspend fun doAuthorization(): OperationResult<String, Exception> {
        // Any exception from launch becomes a Failure and leaves accessToken unchanged.
        val token = try {
            launcher.launch(authorizationUri())
        } catch (e: Exception) {
            return OperationResult.Failure(e)
        }
        // Stored even when null, so a cancelled sign-in wipes the token from an earlier one.
        accessToken = token
        return if (token != null) {
            OperationResult.Success(token)
        } else {
            OperationResult.Failure(IllegalStateException("PBS sign-in was not completed"))
        }
    }

    override suspend fun doLogout() {
        accessToken = null
    }

    /**
     * response_type=token asks for the token in the redirect itself, where parseResult reads it.
     */
    private fun authorizationUri(): Uri = Uri.parse(AUTHORIZATION_ENDPOINT).buildUpon()
        .appendQueryParameter("client_id", cfg.clientId)
        .appendQueryParameter("redirect_uri", cfg.redirectUri)
        .appendQueryParameter("response_type", "token")
        .build()

    private object SignInContract : ActivityResultContract<Uri?, String?>() {
        override fun createIntent(context: Context, input: Uri?): Intent =
            Intent(Intent.ACTION_VIEW, input)

        /**
         * The redirect carries the token in its fragment (or query); the answer is the value of
         * the Authorization header, scheme included, e.g. "Bearer abc".
         */
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            val redirect = intent?.data
            // A cancelled result or a missing redirect gives null, which doAuthorization reports
            // as a sign-in that was not completed.
            if (resultCode != Activity.RESULT_OK || redirect == null) return null
            // A fragment "access_token=abc&token_type=Bearer" becomes
            // "?access_token=abc&token_type=Bearer" so getQueryParameter can read it. Without a
            // fragment, the redirect's own query is read.
            val params = redirect.fragment?.let { Uri.parse("?$it") } ?: redirect
            val token = params.getQueryParameter("access_token") ?: return null
            // access_token=abc with no token_type gives "Bearer abc".
            val type = params.getQueryParameter("token_type") ?: "Bearer"
            return "$type $token"
        }
    }

    companion object {
        private const val AUTHORIZATION_ENDPOINT = "https://account.pbs.org/oauth2/authorize/"
    }
}
