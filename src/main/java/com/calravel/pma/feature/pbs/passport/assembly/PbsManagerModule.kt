/*
 * Provides one app-wide MvaultImpl, built from the station id, API key and API secret string
 * resources read through the application context.
 */
package com.calravel.pma.feature.pbs.passport.assembly

import android.content.Context
import com.calravel.R
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PbsManagerModule {
    /**
     * Singleton scope builds the client once, so the three strings are read only on its first
     * injection.
     */
    @Provides
    @Singleton
    fun mvault(@ApplicationContext ctx: Context) = MvaultImpl(
        ctx.getString(R.string.pbs_mvault_station_id),
        ctx.getString(R.string.pbs_mvault_api_key),
        ctx.getString(R.string.pbs_mvault_api_secret),
    )
}
