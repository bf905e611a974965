/*
 * Dagger module in the singleton component that binds TopicRepo to TopicRepoImpl.
 */
package com.calravel.pma.feature.messaging.assembly

import com.calravel.pma.feature.messaging.data.TopicRepoImpl
import com.calravel.pma.feature.messaging.interactor.TopicRepo
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Bindings of the push topics feature.
 */
@Module
@InstallIn(SingletonComponent::class)
interface FeatureModule {
    /**
     * No body needed: TopicRepoImpl's injectable constructor serves every TopicRepo request.
     */
    @Binds
    fun bindTopicRepo(impl: TopicRepoImpl): TopicRepo
}
