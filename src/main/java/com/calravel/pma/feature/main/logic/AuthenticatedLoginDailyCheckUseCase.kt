/*
 * Checks the current authorization status and restarts the app when the check returns false. It
 * does this only when the selected login implementation is WORDPRESS_PAID_MEMBERSHIP_PRO; every
 * other implementation returns at once.
 */
package com.calravel.pma.feature.main.logic

import android.content.Context
import android.util.Log
import com.calravel.App
import com.calravel.pma.feature.authpaidmembershippro.logic.DailyCheckAuthorizationStatusUseCase
import com.calravel.pma.feature.login.entity.LoginImplementationType
import com.calravel.pma.feature.login.logic.SelectAuthImplementationUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

private const val TAG = "AuthLoginDailyCheckUc"

class AuthenticatedLoginDailyCheckUseCase @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val selectAuthImplementationUseCase: SelectAuthImplementationUseCase,
    private val dailyCheckAuthorizationStatusUseCase: DailyCheckAuthorizationStatusUseCase,
) {
    suspend operator fun invoke() {
        if (selectAuthImplementationUseCase() != LoginImplementationType.WORDPRESS_PAID_MEMBERSHIP_PRO) {
            return
        }

        try {
            val authorizationStatus = dailyCheckAuthorizationStatusUseCase()
            // Only an explicit false restarts the app; any other result leaves the session as it
            // is.
            if (authorizationStatus == false) {
                App.restart(context = context)
            }
        } catch (ex: Exception) {
            // The exception is logged and swallowed, so a failed check never restarts the app and
            // never reaches the caller.
            Log.e(TAG, "invoke: error checking authorization status", ex)
        }

    }
}
