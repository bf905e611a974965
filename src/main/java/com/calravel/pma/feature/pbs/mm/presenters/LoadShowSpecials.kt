/*
 * Fetches a show's specials and reports them to the specials gallery. The 100 ms pause comes after
 * the fetch but before transformEpisodes, and is skipped if the fetch throws.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import kotlinx.coroutines.delay

internal suspend fun ShowInteractor.loadShowSpecials(showId: String) {
    runCatching {
        transformEpisodes(mPbsMm.getSpecials(showId).also {
            delay(100)
        })
    }.let(callback(ShowScreen.Gallery.SPECIALS))
}
