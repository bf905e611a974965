/*
 * Reports whether a requested account deletion is still pending on the server: null when no
 * deletion was requested, otherwise the server check's result.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.pma.feature.main.enitity.AccountDeletionManager

import javax.inject.Inject

class AccountCheckDeletionStillProcessingUseCase @Inject constructor(
    private val accountDeletionManager: AccountDeletionManager,
) {
    suspend operator fun invoke(): Boolean? =
        if (accountDeletionManager.isDeletionRequested()) {
            accountDeletionManager.isRequestStillOnServer()
        } else {
            null
        }
}
