/*
 * Stores a single email value in a private SharedPreferences file, named auth-paid-membership-pro
 * unless another name is passed. Each get reads from the preferences and each set writes to them.
 */
package com.calravel.pma.feature.authpaidmembershippro.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage
import javax.inject.Inject

private const val AUTH_PAID_MEMBERSHIP_PRO = "auth-paid-membership-pro"

internal class SharedPreferencesPersistentStorage @Inject constructor(
    context: Context,
    prefsName: String = AUTH_PAID_MEMBERSHIP_PRO
) : PersistentStorage {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    companion object {
        private const val KEY_EMAIL = "auth-paid-membership-pro.email"
    }

    override var email: String?
        get() = prefs.getString(KEY_EMAIL, null)

        set(value) {
            // commit = true writes synchronously, so the value is on disk before the setter
            // returns.
            prefs.edit(commit = true) { putString(KEY_EMAIL, value) }
        }
}
