/*
 * Wraps doLogout so callers such as LoginActivity sign out by calling the use case like a
 * function.
 */
package com.calravel.pma.feature.pbs.auth.logic

import com.calravel.pma.feature.pbs.auth.domain.PbsSsoApi
import javax.inject.Inject

class PbsLogoutUseCase @Inject constructor(
    private val ssoApi: PbsSsoApi
) {
    suspend operator fun invoke() {
        ssoApi.doLogout()
    }
}
