/*
 * Declares one dependency, a pbsMm() accessor returning a PbsMmApi.
 */
package com.calravel.pma.core.navigation

import com.calravel.pma.common.pbsmmapi.api.PbsMmApi

interface PbsShowOnClickHandlerDependencies {

    fun pbsMm(): PbsMmApi
}
