/*
 * Reads the persisted email, which is null after LogoutUseCase or before any member has been
 * stored.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic

import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage
import javax.inject.Inject

class GetAuthorizedUserUseCase @Inject constructor(
    private val persistentStorage: PersistentStorage,
) {
    operator fun invoke(): String? = persistentStorage.email
}
