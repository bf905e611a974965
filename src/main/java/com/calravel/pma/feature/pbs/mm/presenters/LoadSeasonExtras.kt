/*
 * Fetches a season's assets and transforms them for the extras gallery. A successful result waits
 * 200 ms before the callback; any exception skips the wait.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import kotlinx.coroutines.delay

internal suspend fun ShowInteractor.loadSeasonExtras(seasonId: String) {
    runCatching {
        transformAssets(mPbsMm.getSeasonAssets(seasonId)).also {
            delay(200)
        }
    }.let(callback(ShowScreen.Gallery.EXTRAS))
}
