/*
 * Binds Repo as the implementation of the notification-permission policy's Repository.
 */
package com.calravel.pma.feature.main.interactor

import dagger.Binds
import dagger.Module

@Module
interface PolicyBindings {
    @Binds
    fun bindRepo(repo: Repo): NotificationPermissionRequestPolicy.Repository
}
