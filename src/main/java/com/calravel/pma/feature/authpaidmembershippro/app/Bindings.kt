/*
 * Dagger module that binds the interfaces to their implementations: ConfigProvider to the
 * resource-backed reader and PaidMembershipProApi to the HTTP client. Code that injects these
 * interfaces gets those classes.
 */
package com.calravel.pma.feature.authpaidmembershippro.app

import com.calravel.pma.feature.authpaidmembershippro.data.ConfigProviderFromResources
import com.calravel.pma.feature.authpaidmembershippro.data.PaidMembershipProApiImpl
import com.calravel.pma.feature.authpaidmembershippro.gw.ConfigProvider
import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi
import dagger.Binds
import dagger.Module

@Module
internal interface Bindings {
    @Binds
    fun configProvider(configProviderImpl: ConfigProviderFromResources): ConfigProvider

    @Binds
    fun pmProApi(pmProApiImpl: PaidMembershipProApiImpl): PaidMembershipProApi
}
