/*
 * Makes random UUID strings: one per instance, fixed at construction, and one stored in private
 * SharedPreferences on the first read and read back from there afterwards.
 */
package com.calravel.pma.common.uid

import android.content.Context
import java.util.UUID

class AppUidProviderImpl(context: Context) : AppUidProvider {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override val sessionUid: String = UUID.randomUUID().toString()

    override val installationUid: String
        /**
         * The getter is synchronized so that two first reads cannot each create and store a
         * different id.
         */
        @Synchronized get() = prefs.getString(KEY_INSTALLATION_UID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_INSTALLATION_UID, it).apply() }

    private companion object {
        const val PREFS_NAME = "app-uid"
        const val KEY_INSTALLATION_UID = "installation-uid"
    }
}
