/*
 * Supplies the app-wide MediaSessionHelper as a MediaSessionHelperForMedia1. That wrapper combines
 * the application Context with the injected androidx.media1 helper. Because the provider is a
 * singleton, every injection point shares one wrapper instance.
 */
package com.calravel.pma.feature.player.app.di

import android.content.Context
import com.calravel.pma.feature.player.service.MediaSessionHelper
import com.calravel.pma.feature.player.service.media1.MediaSessionHelperForMedia1
import com.calravel.pma.feature.player.service.media1.MediaSessionHelper as MediaSessionHelper1
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/** MediaSessionHelper implementation using androidx.media1 */
@Module
object MediaSessionAndroidxMedia1Module {

    @Provides
    @Singleton
    fun provideMediaSession(
        @ApplicationContext context: Context,
        impl: MediaSessionHelper1
    ): MediaSessionHelper {
        return MediaSessionHelperForMedia1(context, impl)
    }
}
