/*
 * Builds the object graph that hands out a PbsMmApi, taking the HTTP client and config from a
 * dependencies object the caller supplies. Each call to PbsMmApiComponent(deps) makes a separate
 * component.
 */
package com.calravel.pma.common.pbsmmapi.app.di

import com.calravel.pma.common.pbsmmapi.api.PbsMmApi
import dagger.Component

@InstanceScope
@Component(
    modules = [
        PbsMmApiModule::class
    ],
    dependencies = [PbsMmApiDependencies::class]
)
interface PbsMmApiComponent {

    /**
     * PbsMmApiImpl carries no scope annotation, so each call builds a new instance with its own
     * PbsMediaManager.
     */
    fun pbsMmApi(): PbsMmApi

    companion object {
        /**
         * The invoke operator lets callers write PbsMmApiComponent(deps), like a constructor.
         */
        operator fun invoke(dependencies: PbsMmApiDependencies): PbsMmApiComponent {
            return DaggerPbsMmApiComponent.builder()
                .pbsMmApiDependencies(dependencies)
                .build()
        }
    }
}
