/*
 * Loads a show's recent full-length episodes and passes the success or failure to the episodes
 * gallery callback.
 */
package com.calravel.pma.feature.pbs.mm.presenters

internal suspend fun ShowInteractor.loadRecentEpisodes(showId: String) {
    runCatching { requestRecentFullLengths(showId) }
        .let(callback(ShowScreen.Gallery.EPISODES))
}
