/*
 * Dagger component that exposes the feature API. Its generated implementation is built from
 * PbsTvssModule with no builder inputs.
 */
package com.calravel.pma.feature.pbs.tvss.app.di

import com.calravel.pma.feature.pbs.tvss.api.PbsTvssApi
import dagger.Component

@Component(modules = [PbsTvssModule::class])
@PbsTvssScope
internal interface PbsTvssComponent : PbsTvssApi {

    companion object {
        fun initAndGet(): PbsTvssApi = DaggerPbsTvssComponent.create()
    }
}
