package com.calravel.pma.core.channelconfig.gw

import com.calravel.pma.core.channelconfig.entity.ChannelConfig

interface ChannelConfigProvider {

    /**
     * Returns null when no config exists for the given id; callers must handle that.
     */
    fun getChannelConfig(id: Int): ChannelConfig?

}
