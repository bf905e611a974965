package com.calravel.pma.core.channelconfig.gw

import com.calravel.pma.core.channelconfig.entity.ChannelConfig

interface ChannelConfigProvider {

    /**
     * A station without its own config gets one built from the defaults, so this never gives null.
     */
    fun getChannelConfig(id: Int): ChannelConfig

}
