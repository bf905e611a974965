/*
 * Hilt module that supplies one PbsMmApiDependencies for the whole app. It is built from string
 * resources, the shared HTTP client and the PassportConfig flag. That object is handed to
 * PbsMmApiComponent to obtain a PbsMmApi.
 */
package com.calravel.pma.app.di

import android.content.Context
import com.calravel.R
import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.common.pbsmmapi.api.PbsMmApi
import com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiComponent
import com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiDependencies
import com.calravel.pma.common.pbsmmapi.data.PbsMmApiConfig
import com.calravel.pma.feature.pbs.mm.logic.PassportConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object PbsMmApiModule {
    @Provides
    @Singleton
    fun providePbsMmApiDependencies(
        @ApplicationContext context: Context,
        pbsPassportConfig: PassportConfig
    ): PbsMmApiDependencies =
        object : PbsMmApiDependencies {
            // A getter rather than a stored value, so Httpx.getClient() is called again on every
            // access.
            override val okHttpClient: OkHttpClient
                get() = Httpx.getClient()
            // Evaluated once, when the singleton object is created, so a passport flag read at
            // that moment stays fixed for the app's lifetime.
            override val pbsMmApiConfig = PbsMmApiConfig(
                key = context.getString(R.string.pbs__mm_key),
                secret = context.getString(R.string.pbs__mm_secret),
                isPassportEnabled = pbsPassportConfig.isPassportEnabled()
            )
        }

    /**
     * Unscoped, so each injection builds a new PbsMmApiComponent from the shared singleton
     * dependencies.
     */
    @Provides
    fun providePbsMmCoroutineApi(pbsMmApiDependencies: PbsMmApiDependencies): PbsMmApi =
        PbsMmApiComponent(pbsMmApiDependencies).pbsMmApi()
}
