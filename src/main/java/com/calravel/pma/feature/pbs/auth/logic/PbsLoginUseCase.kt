/*
 * Signs in through the SSO API, then fetches the user profile with the resulting token. An SSO
 * failure is passed through as a Failure, and any exception thrown by the profile fetch is caught,
 * followed by a logout, and returned as a Failure.
 */
package com.calravel.pma.feature.pbs.auth.logic

import com.calravel.pma.feature.pbs.auth.domain.OperationResult
import com.calravel.pma.feature.pbs.auth.domain.PbsSsoApi
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi
import javax.inject.Inject

internal class PbsLoginUseCase @Inject constructor(
    private val ssoApi: PbsSsoApi,
    private val profileApi: PbsUserProfileApi
) {
    suspend operator fun invoke(): OperationResult<PbsUserProfileApi.Profile, Exception> {
        return when (val idTokenResult = ssoApi.doAuthorization()) {
            is OperationResult.Success -> try {
                // The profile call's own result is returned unchanged; only thrown exceptions are
                // wrapped.
                profileApi.getUserProfile(idTokenResult.value)
            } catch (e: Exception) {
                // Sign out again when the profile cannot be fetched
                ssoApi.doLogout()
                OperationResult.Failure(e)
            }
            is OperationResult.Failure -> OperationResult.Failure(idTokenResult.error)
        }
    }
}
