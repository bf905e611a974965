/*
 * Authenticates a user on the IO dispatcher, checks membership for the returned email, and returns
 * both values in an AuthorizationResult.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic

import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi
import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthorizeUserUseCase @Inject constructor(
    private val persistentStorage: PersistentStorage,
    private val membershipProApi: PaidMembershipProApi,
) {
    suspend operator fun invoke(username: String, password: String) = withContext(Dispatchers.IO) {
        val email = membershipProApi.authenticate(username, password)
        val isMember = membershipProApi.checkMembershipLevelForUser(email)
        // Only members are written to storage, so a non-member gets a result but no stored email.
        if (isMember)
            persistentStorage.email = email
        AuthorizationResult(email, isMember)
    }
}
