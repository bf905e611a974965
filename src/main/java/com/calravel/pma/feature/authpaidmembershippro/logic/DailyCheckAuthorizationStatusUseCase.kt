package com.calravel.pma.feature.authpaidmembershippro.logic

import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * To be invoked once per day to verify membership continues to be valid.
 */
class DailyCheckAuthorizationStatusUseCase @Inject constructor(
    private val getAuthorizedUserUseCase: GetAuthorizedUserUseCase,
    private val paidMembershipProApi: PaidMembershipProApi,
    private val logoutUseCase: LogoutUseCase
) {
    /**
     * @see GetAuthorizedUserUseCase
     * @return null if the user is not logged in, true if login is verified, false if login was invalidated
     */
    suspend operator fun invoke(): Boolean? {
        // Nothing is stored, so there is no network call and the result is null.
        val email = getAuthorizedUserUseCase() ?: return null
        return withContext(Dispatchers.IO) {
            // A failed check clears the stored email, so the next call returns null.
            paidMembershipProApi.checkMembershipLevelForUser(email).also { isMember ->
                if (!isMember)
                    logoutUseCase()
            }
        }
    }

}
