package com.calravel.pma.feature.main.interactor

import android.util.Log

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.calravel.App
import com.calravel.pma.core.remotefilestorage.runAsync
import com.calravel.pma.feature.main.enitity.AccountDeletionManager
import com.calravel.pma.feature.registration.data.revokeLogin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

import javax.inject.Inject

class AccountDeleteUseCase @Inject constructor(
    private val accountDeletionManager: AccountDeletionManager,
) {
    suspend operator fun invoke() {
        // A failed server request is logged and rethrown, so the caller does not report success,
        // and leaves login and Google access unrevoked. A revoke that throws is only logged and
        // skips the remaining one, unless the caller was cancelled.
        runCatching {
            accountDeletionManager.requestAccountDeletion()
        }.onFailure { error ->
            handleError(error)
            throw error
        }
        runCatching {
            revokeLogin()
            revokeGoogle()
        }.onFailure { error ->
            handleError(error)
            currentCoroutineContext().ensureActive()
        }
    }
    /**
     * Suspends until the Google revokeAccess task completes; App.ctx() must be non-null here or
     * this throws.
     */
    private suspend fun revokeGoogle() {
        // revoke Google sign-in access
        App.ctx()!!.let { app ->
            GoogleSignIn.getClient(
                app.applicationContext,
                GoogleSignInOptions.DEFAULT_SIGN_IN
            )
        }.revokeAccess().runAsync()
    }

    private fun handleError(error: Throwable) {
        Log.w(TAG, "Account deletion failed upload failed.", error)
    }

    companion object {
        private const val TAG = "AccountDeleteUseCase"
    }
}
