/*
 * Revokes the current Facebook login: the suspending revokeLogin wraps a callback-based Graph API
 * DELETE on /me/permissions in a coroutine. revokeAppAccess reports through onSuccess or onError,
 * and revokeLogin resumes the continuation to match, logging out of the SDK only after the server
 * confirms.
 */
package com.calravel.pma.feature.registration.data

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private const val TAG = "FacebookUtils"

private const val ME_PERMISSIONS = "/me/permissions"

/**
* Revokes the app permissions of the current Facebook user and logs out of the Facebook SDK.
*/
suspend fun revokeLogin() = suspendCoroutine<Unit> { cont ->
    val accessToken = AccessToken.getCurrentAccessToken()
    // With no current token there is nothing to revoke, so the coroutine resumes at once and
    // logOut is not called.
    if (accessToken==null) {
        // nothing to do
        cont.resume(Unit)
    } else {
        // On error the SDK session is kept and the FacebookRevokeException is thrown from
        // revokeLogin to its caller.
        revokeAppAccess(accessToken, onSuccess = {
            LoginManager.getInstance().logOut()
            cont.resume(Unit)
        }, onError = {
            cont.resumeWithException(it)
        })
    }
}

private fun revokeAppAccess(
    accessToken: AccessToken,
    onSuccess: () -> Unit,
    onError: (FacebookRevokeException) -> Unit
) {
    // executeAsync returns at once; the callback runs when the DELETE response arrives.
    GraphRequest(
        accessToken,
        ME_PERMISSIONS,
        null,
        HttpMethod.DELETE,
        GraphRequest.Callback {
            // Any throwable here, such as a missing body or missing "success" field, is reported
            // through onError as ImplementationError instead of escaping the SDK callback.
            try {
                val error = it.error
                if (error != null) {
                    onError(FacebookRevokeException.RequestError(error))
                } else {
                    if (it.jsonObject!!.getBoolean("success")) {
                        onSuccess()
                    } else {
                        onError(FacebookRevokeException.JustUnsuccessful())
                    }
                }
            } catch (t: Throwable) {
                onError(FacebookRevokeException.ImplementationError(t))
            }
        }
    ).executeAsync()
}
