/*
 * Binds the Model and RegistrationModel interfaces to their implementations as singletons, so
 * injecting an interface yields the instance Hilt holds for the implementation.
 */
package com.calravel.pma.assembly

import com.calravel.model.Model
import com.calravel.model.impl.ModelImpl
import com.calravel.pma.feature.registration.entity.RegistrationModel
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface AppModuleBindings {
    @Binds
    @Singleton
    fun provideModel(impl: ModelImpl): Model

    /**
     * RegistrationModelImpl is produced by AppModule's provider, so both types share one instance.
     */
    @Binds
    @Singleton
    fun provideRegistrationModel(impl: RegistrationModelImpl): RegistrationModel
}
