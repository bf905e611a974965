/*
 * Puts Config into the graph by invoking the bound ConfigProvider. Without a scope, each Config
 * request reads the resources again.
 */
package com.calravel.pma.feature.authpaidmembershippro.app

import com.calravel.pma.feature.authpaidmembershippro.entity.Config
import com.calravel.pma.feature.authpaidmembershippro.gw.ConfigProvider
import dagger.Module
import dagger.Provides

@Module
internal object Providers {
    @Provides
    fun config(configProvider: ConfigProvider): Config = configProvider()
}
