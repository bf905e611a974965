package com.calravel.pma.feature.player.logic

import com.calravel.pma.feature.player.entity.LivePlayerFactoryType

/**
 * Provides and stores the LivePlayer type currently in use.
 */
interface LivePlayerFactoryTypeGateway {
    /**
     * Null until a type has been set.
     */
    val currentlyUsed: LivePlayerFactoryType?
    fun set(livePlayerFactoryType: LivePlayerFactoryType)
}
