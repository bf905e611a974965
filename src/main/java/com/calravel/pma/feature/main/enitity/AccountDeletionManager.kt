/*
 * Contract for requesting account deletion and checking its local and server state.
 */
package com.calravel.pma.feature.main.enitity

interface AccountDeletionManager {

    suspend fun requestAccountDeletion()

    fun isDeletionRequested(): Boolean

    suspend fun isRequestStillOnServer(): Boolean
}
