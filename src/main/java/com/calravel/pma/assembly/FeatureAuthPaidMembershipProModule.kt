/*
 * Supplies the paid-membership feature's PersistentStorage as a single app-wide instance backed by
 * SharedPreferences and opened with the application context.
 */
package com.calravel.pma.assembly

import android.content.Context

import com.calravel.pma.feature.authpaidmembershippro.data.SharedPreferencesPersistentStorage
import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FeatureAuthPaidMembershipProModule {
    /**
     * Storage is kept in the preferences file named settings, so any other code that opens that
     * name reads and writes the same keys.
     */
    @Provides
    @Singleton
    fun persistentStorage(
        @ApplicationContext context: Context,
    ): PersistentStorage = SharedPreferencesPersistentStorage(context, "settings")
}
