/*
 * Builds PbsAuthFeatureConfiguration from string resources, so the application id, client id and
 * redirect URI come from resources, not code.
 */
package com.calravel.pma.feature.pbs.passport

import android.content.Context
import com.calravel.R
import com.calravel.pma.feature.pbs.auth.data.PbsAuthFeatureConfiguration
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object PbsAuthCfgProvider {
    /**
     * Unscoped, so each injection reads the resources again and builds a new object.
     * PbsSsoApiImpl, a singleton, receives it only once.
     */
    @Provides
    fun providePbsAuthConf(@ApplicationContext context: Context) = PbsAuthFeatureConfiguration(
        applicaionId = context.getString(R.string.pbs_auth_application_id),
        clientId = context.getString(R.string.pbs_auth_client_id),
        redirectUri = context.getString(R.string.pbs_auth_redirect_uri),
    )
}
