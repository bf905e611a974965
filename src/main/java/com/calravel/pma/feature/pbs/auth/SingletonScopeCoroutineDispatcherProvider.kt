/*
 * Supplies Dispatchers.IO wherever a CoroutineDispatcher is injected in the app-wide component,
 * such as in PbsSsoApiImpl.
 */
package com.calravel.pma.feature.pbs.auth

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object SingletonScopeCoroutineDispatcherProvider {
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
