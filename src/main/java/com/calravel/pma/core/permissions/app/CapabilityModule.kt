package com.calravel.pma.core.permissions.app

import com.calravel.pma.core.permissions.data.AndroidCapabilityChecker
import com.calravel.pma.core.permissions.gw.CapabilityChecker
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * Binds [CapabilityChecker] to the checker implementation.
 *
 * Provides runtime capability status for features requiring platform permissions.
 */
@Module
abstract class CapabilityModule {

    /**
     * Singleton scope means every injection point shares one checker.
     */
    @Binds
    @Singleton
    abstract fun bindCapabilityChecker(impl: AndroidCapabilityChecker): CapabilityChecker
}
