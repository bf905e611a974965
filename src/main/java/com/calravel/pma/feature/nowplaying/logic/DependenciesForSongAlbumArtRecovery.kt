/*
 * Hilt entry point exposing the singleton ChannelConfigProvider to code that fetches it with
 * EntryPoints.get instead of injection.
 */
package com.calravel.pma.feature.nowplaying.logic

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface DependenciesForSongAlbumArtRecovery {
    val channelConfigProvider: ChannelConfigProvider
}
