/*
 * Logging out touches two places, the persisted settings and the credentials set on the API
 * client. enabled looks only at the registration's stored credentials.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.configuration.SettingsProvider
import com.calravel.model.Model
import javax.inject.Inject

/**
 * Signs the account out by forgetting its stored credentials; only possible while some are stored.
 */
class AccountLogoutUseCase @Inject constructor(
    private val model: Model,
) {
    val enabled: Boolean
        get() = model.registration.creds.isPresent

    operator fun invoke() {
        SettingsProvider.getInstance().clearCreds()
        model.rbmApi.setCredentials(null)
    }
}
