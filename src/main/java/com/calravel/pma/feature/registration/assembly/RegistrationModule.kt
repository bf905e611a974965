/*
 * Installed in the singleton component, so wherever Interactor is injected Dagger supplies
 * InteractorImpl through its own binding.
 */
package com.calravel.pma.feature.registration.assembly

import com.calravel.pma.feature.registration.interactor.Interactor
import com.calravel.pma.feature.registration.interactor.InteractorImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface RegistrationModule {
    @Binds
    fun interactor(impl: InteractorImpl): Interactor
}
