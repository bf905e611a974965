/*
 * Gives one accessor each for the metrics, the model, the now-playing service, the player and the
 * station cache, so all of them are reached through one interface.
 */
package com.calravel.model

import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.player.Player
import com.calravel.service.StationsCacheService

/**
 * The application-wide objects the app hands out.
 */
interface AppComponents {
    fun metrics(): MetricsModel
    fun model(): Model
    fun nowPlaying(): NowPlayingService
    fun player(): Player
    fun stationCacheService(): StationsCacheService
}
