/*
 * Translates between LivePlayerFactoryType and the factory function stored in the global
 * SbtPlayer.GlobalConfig.sbtPlayerFactoryForLive. Reading and writing the type goes straight
 * through that shared global rather than through any field of this class.
 */
package com.calravel.pma.feature.player.data

import android.content.Context
import com.calravel.player.SbtPlayer
import com.calravel.pma.feature.player.entity.LivePlayerFactoryType
import com.calravel.pma.feature.player.logic.LivePlayerFactoryTypeGateway
import javax.inject.Inject

class LivePlayerFactoryTypeStorage @Inject constructor() :
    LivePlayerFactoryTypeGateway {

    companion object {
        internal fun getFactory(livePlayerFactoryType: LivePlayerFactoryType): (Context) -> SbtPlayer =
            when (livePlayerFactoryType) {
                LivePlayerFactoryType.EXO
                -> SbtPlayer.GlobalConfig.EXO_PLAYER_FACTORY
                LivePlayerFactoryType.SBT
                -> SbtPlayer.GlobalConfig.SBT_PLAYER_FACTORY
                LivePlayerFactoryType.SBT_TWEAKED
                -> SbtPlayer.GlobalConfig.SBT_PLAYER_TWEAKED_FACTORY
            }

        /**
         * Matches by equality against the three known factory constants; any other function, for
         * example one assigned to the global elsewhere, throws IllegalArgumentException.
         */
        internal fun getPlayerType(factory: (Context) -> SbtPlayer): LivePlayerFactoryType =
            when (factory) {
                SbtPlayer.GlobalConfig.EXO_PLAYER_FACTORY -> LivePlayerFactoryType.EXO
                SbtPlayer.GlobalConfig.SBT_PLAYER_FACTORY -> LivePlayerFactoryType.SBT
                SbtPlayer.GlobalConfig.SBT_PLAYER_TWEAKED_FACTORY -> LivePlayerFactoryType.SBT_TWEAKED
                else -> throw IllegalArgumentException()
            }
    }

    /**
     * Recomputed on each read, so it reflects the global's current value.
     */
    override val currentlyUsed: LivePlayerFactoryType get() =
        getPlayerType(SbtPlayer.GlobalConfig.sbtPlayerFactoryForLive)

    /**
     * Changes the factory for every later reader of the global.
     */
    override fun set(livePlayerFactoryType: LivePlayerFactoryType) {
        SbtPlayer.GlobalConfig.sbtPlayerFactoryForLive = getFactory(livePlayerFactoryType)
    }
}
