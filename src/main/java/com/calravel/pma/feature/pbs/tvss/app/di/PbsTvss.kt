/*
 * Builds the feature's Dagger graph lazily on first injector() call, then reuses it.
 */
package com.calravel.pma.feature.pbs.tvss.app.di

import com.calravel.pma.feature.pbs.tvss.api.PbsTvssApi

object PbsTvss {
    private val lazyComponent: PbsTvssApi by lazy { PbsTvssComponent.initAndGet() }

    fun injector(): PbsTvssApi = lazyComponent
}
