/*
 * Logs a profile in on the IO dispatcher, checks vault access, and logs off again unless access is
 * confirmed.
 */
package com.calravel.pma.feature.pbs.passport.logic

import com.calravel.commons.func.trycatch.Try
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckMvaultUseCase @Inject
internal constructor(
        val pbsPassportManager: PbsPassportManager,
) {

    suspend fun checkProfile(profile: PbsUserProfileApi.Profile): Try<Boolean> = withContext(Dispatchers.IO) {
        // Runs outside the Try below, so an exception from login reaches the caller directly.
        pbsPassportManager.login(profile)

        Try.of {
            pbsPassportManager.checkVaultAccess()
        }.apply {
            // A thrown check or any result other than true undoes the login. apply returns the
            // same Try to the caller.
            if (isFailure || (isSuccess && true != get()))
                pbsPassportManager.logoff()
        }
    }
}
