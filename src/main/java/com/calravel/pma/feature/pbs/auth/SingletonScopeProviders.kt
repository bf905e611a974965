/*
 * Provides NetworkModule's HttpClient in the app-wide component; because of @Singleton, the
 * component builds it once and reuses it.
 */
package com.calravel.pma.feature.pbs.auth

import com.calravel.pma.core.network.NetworkModule
import com.calravel.pma.core.network.model.HttpClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SingletonScopeProviders {
    @Provides
    @Singleton
    fun provideHttpClient(): HttpClient = NetworkModule.provideHttpClient()
}
