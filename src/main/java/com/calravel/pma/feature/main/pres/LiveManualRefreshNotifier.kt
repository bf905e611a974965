/*
 * Exposes one shared flow of Unit signals that code can emit into or collect to react to manual
 * refreshes.
 */
package com.calravel.pma.feature.main.pres

import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LiveManualRefreshNotifier @Inject constructor() {
    /**
     * Built with no replay or buffer, so collectors that subscribe after an emit never see it.
     */
    val refresh = MutableSharedFlow<Unit>()
}
