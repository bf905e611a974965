/*
 * Hilt module that binds one application-wide MediaSessionHelper, picked using two boolean
 * resources.
 */
package com.calravel.pma.feature.player.service

import android.content.Context
import com.calravel.R
import com.calravel.pma.feature.player.service.media1.MediaSessionHelperForMedia1
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class MediaSessionHelperProvider {

    @Provides
    @Singleton
    fun provideMediaServiceHelper(@ApplicationContext context: Context,
                                  implM1: MediaSessionHelperForMedia1): MediaSessionHelper {
        val useMedia1 = context.resources.getBoolean(R.bool.media1_enabled)
        val useMedia3 = context.resources.getBoolean(R.bool.media3_enabled)
        // Every branch returns implM1, so media1_enabled and media3_enabled do not change the
        // bound helper; the suppression silences the constant-condition inspection.
        @Suppress("KotlinConstantConditions")
        return when {
            useMedia1 -> implM1
            useMedia3 -> implM1
            else -> implM1
        }
    }
}
