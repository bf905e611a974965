/*
 * Loads a show's recent extras for the extras gallery. Only a successful request waits 300 ms; an
 * error reaches the callback at once.
 */
package com.calravel.pma.feature.pbs.mm.presenters

import kotlinx.coroutines.delay

internal suspend fun ShowInteractor.loadRecentExtras(showId: String) {
    runCatching {
        requestRecentExtra(showId).also {
            delay(300)
        }
    }.let(callback(ShowScreen.Gallery.EXTRAS))
}
