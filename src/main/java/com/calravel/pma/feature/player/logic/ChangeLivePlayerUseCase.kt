/*
 * Writes a chosen live player factory type through the injected gateway and reads back the type
 * that the gateway reports as in use.
 */
package com.calravel.pma.feature.player.logic

import com.calravel.pma.common.arch.UseCase
import com.calravel.pma.feature.player.entity.LivePlayerFactoryType

import javax.inject.Inject

class ChangeLivePlayerUseCase @Inject constructor(
    private val livePlayerFactoryTypeGateway: LivePlayerFactoryTypeGateway
) : UseCase<LivePlayerFactoryType, Unit> {

    override fun invoke(livePlayerFactoryType: LivePlayerFactoryType) {
        livePlayerFactoryTypeGateway.set(livePlayerFactoryType)
    }

    fun getCurrentLivePlayer(): LivePlayerFactoryType? {
        // May be null, so callers must handle the case where no type is stored.
        return livePlayerFactoryTypeGateway.currentlyUsed
    }
}
