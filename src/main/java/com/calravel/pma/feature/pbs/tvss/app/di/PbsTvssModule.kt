/*
 * Supplies one ScheduleManager per component, built from the schedule API key string resource and
 * the source chosen by PbsScheduleApi.get().
 */
package com.calravel.pma.feature.pbs.tvss.app.di

import com.calravel.App
import com.calravel.R
import com.calravel.pma.feature.pbs.tvss.ScheduleManager
import com.calravel.pma.feature.pbs.tvss.data.PbsScheduleApi
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck

@DisableInstallInCheck
@dagger.Module
object PbsTvssModule {

    @Provides
    @PbsTvssScope
    fun provideScheduleManager(): ScheduleManager {
        // Throws if the application context is null, so the graph must only be built after App has
        // set it.
        val ctx = App.ctx()!!
        val apiKey = ctx.getString(R.string.scheduleApiKey)
        return ScheduleManager(
            key = apiKey,
            api = PbsScheduleApi.get(),
        )
    }
}
