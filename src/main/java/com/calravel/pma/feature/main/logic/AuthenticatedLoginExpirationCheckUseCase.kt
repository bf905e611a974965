/*
 * Enforces a configured lifetime on a stored login. The first call after a login is stored records
 * the current time. Later calls clear the saved credentials and restart the app once that lifetime
 * has passed. The lifetime comes from a resource given in days, and a value of zero or less turns
 * the check off.
 */
package com.calravel.pma.feature.main.logic

import android.content.Context
import com.calravel.App
import com.calravel.R
import com.calravel.configuration.SettingsProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private const val TAG = "AuthLoginExprCheckUC"

class AuthenticatedLoginExpirationCheckUseCase @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val settings: SettingsProvider,
) {
    /**
     * Read once at construction; for example, 30 days becomes 2,592,000,000 ms.
     */
    private val expirationTimeMs = context.resources
        .getInteger(R.integer.authenticated_login_expiration_days)
        .toDuration(DurationUnit.DAYS)
        .inWholeMilliseconds

    operator fun invoke() {
        if (expirationTimeMs <= 0) {
            return
        }

        // A login time of 0 means no timestamp has been recorded yet; expirationCheck sets it back
        // to 0 when it clears the login.
        val isExpirationTimeChecked = settings.userLoginTime > 0
        val needsExpirationTimeCheck = settings.userLogin.isNotEmpty()

        if (needsExpirationTimeCheck && isExpirationTimeChecked) {
            expirationCheck()
        }
        else if (needsExpirationTimeCheck) {
            setLoginExpirationTime()
        }
    }

    private fun expirationCheck() {
        val expirationTime = System.currentTimeMillis() - settings.userLoginTime
        // The comparison is strict, so a login exactly at the limit still passes. Resetting the
        // time to 0 with the credentials lets the next stored login get a fresh timestamp.
        if (expirationTime > expirationTimeMs) {
            settings.userLogin = ""
            settings.userPassword = ""
            settings.userLoginTime = 0L
            App.restart(context)
        }
    }

    private fun setLoginExpirationTime() {
        settings.userLoginTime = System.currentTimeMillis()
    }
}
