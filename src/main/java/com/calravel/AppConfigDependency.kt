/*
 * Wires the app's settings into shared library configuration on the first call only, guarded by
 * initialized: it loads the context-backed constants, then hands their base URLs and callbacks to
 * the resizer and RBM API config.
 */
package com.calravel

import android.content.Context
import com.annimon.stream.function.IntSupplier
import com.calravel.commons.func.Consumer
import com.calravel.messaging.GoogleServices
import com.calravel.pma.StationService
import com.calravel.pma.core.resizer.Resizer
import com.calravel.rbm.RbmApi

/**
 * Central initializer that configures the environment scoped configuration classes
 * with the app's settings.
 */
object AppConfigDependency {

    var initialized: Boolean = false

    fun init(context: Context) {
        if (initialized) return
        initialized = true

        // Must run before the URL reads below, since those getters throw IllegalStateException
        // until a context is stored.
        Constants.init(context)

        Resizer.baseUrl = Constants.resizerBaseUrl

        RbmApi.config.baseUrl = Constants.rbmBaseUrl
        RbmApi.config.brandStationIdSupplier = IntSupplier { StationService.getStationGroupId().orElseThrow() }
        RbmApi.config.crashReporter = Consumer(GoogleServices::reportCrash)
    }

}
