/*
 * Reads the credentials Optional from the model's registration and unwraps it, so an empty
 * Optional becomes null for Kotlin callers.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.model.Model
import com.calravel.rbm.Credentials
import javax.inject.Inject

/**
 * The stored account credentials, or null when none are stored.
 */
class AccountGetCredentialsUseCase @Inject constructor(
    private val model: Model,
) {
    operator fun invoke(): Credentials? = model.registration.creds.orElse(null)
}
