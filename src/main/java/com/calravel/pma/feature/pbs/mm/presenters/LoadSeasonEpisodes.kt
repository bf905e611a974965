/*
 * Fetches a season's episodes, runs them through transformEpisodes, and reports the result or any
 * thrown error to the episodes gallery.
 */
package com.calravel.pma.feature.pbs.mm.presenters

internal suspend fun ShowInteractor.loadSeasonEpisodes(seasonId: String) {
    runCatching {
        transformEpisodes(mPbsMm.getEpisodes(seasonId))
    }.let(callback(ShowScreen.Gallery.EPISODES))
}
