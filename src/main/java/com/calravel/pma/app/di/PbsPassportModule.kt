/*
 * Provides a singleton PassportConfig backed by a boolean resource. The module is an interface, so
 * Hilt reaches the provider through its companion object.
 */
package com.calravel.pma.app.di

import android.content.Context
import com.calravel.R
import com.calravel.pma.feature.pbs.mm.logic.PassportConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface PbsPassportModule {

    companion object {
        @Provides
        @Singleton
        fun providePassportConfig(@ApplicationContext context: Context): PassportConfig =
            object : PassportConfig {
                // Read once when the singleton is built; later calls return the cached value.
                private val passportEnabled = context.resources.getBoolean(R.bool.pbs__passport)
                override fun isPassportEnabled() = passportEnabled
            }
    }
}
