/*
 * Maps the player's interfaces onto concrete classes for Dagger. Each binding is scoped as a
 * singleton, so every consumer of an interface shares one implementation instance.
 */
package com.calravel.pma.feature.player.app.di

import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.data.LivePlayerFactoryTypeStorage
import com.calravel.pma.feature.player.gw.PlayerCommandRouter
import com.calravel.pma.feature.player.gw.PlayerCommandRouterImpl
import com.calravel.pma.feature.player.gw.RoutingPlayerClient
import com.calravel.pma.feature.player.logic.LivePlayerFactoryTypeGateway
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
interface PlayerModuleBindings {
    @Binds
    @Singleton
    fun playerRouter(impl: PlayerCommandRouterImpl): PlayerCommandRouter

    /**
     * Code injecting Player gets the shared RoutingPlayerClient instance.
     */
    @Binds
    @Singleton
    fun bindPlayer(impl: RoutingPlayerClient): Player

    /**
     * Code injecting LivePlayerFactoryTypeGateway gets the shared LivePlayerFactoryTypeStorage
     * instance.
     */
    @Binds
    @Singleton
    fun bindPlayerTypeGateway(playerTypeGateway: LivePlayerFactoryTypeStorage): LivePlayerFactoryTypeGateway
}
