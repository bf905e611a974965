/*
 * Hilt binding in the singleton component: every request for PbsPassportManager receives the same
 * single PbsPassportManagerImpl instance.
 */
package com.calravel.pma.feature.pbs.passport.assembly

import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.pbs.passport.PbsPassportManagerImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal interface Bindings {
    @Binds
    @Singleton
    fun pbsPassportManager(impl: PbsPassportManagerImpl): PbsPassportManager
}
