/*
 * Logs out by clearing the stored email, so GetAuthorizedUserUseCase then returns null.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic

import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage
import javax.inject.Inject

class LogoutUseCase @Inject constructor(
    private val persistentStorage: PersistentStorage,
) {
    operator fun invoke() {
        persistentStorage.email = null
    }
}
