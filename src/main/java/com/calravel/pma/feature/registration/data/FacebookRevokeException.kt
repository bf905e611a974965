/*
 * Sealed, so a when over these three failures needs no else branch; each passes a message to
 * Exception, and only ImplementationError keeps a cause.
 */
package com.calravel.pma.feature.registration.data

import com.facebook.FacebookRequestError

/**
 * Why revoking the app's Facebook permissions failed.
 */
sealed class FacebookRevokeException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    class RequestError(val error: FacebookRequestError) : FacebookRevokeException(error.errorMessage)

    class JustUnsuccessful : FacebookRevokeException("Facebook did not confirm the revoke")

    class ImplementationError(cause: Throwable) : FacebookRevokeException(cause.message, cause)
}
