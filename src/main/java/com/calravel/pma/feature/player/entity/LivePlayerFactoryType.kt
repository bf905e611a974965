/*
 * Holds no behavior itself; the code that reads it picks the player setup.
 */
package com.calravel.pma.feature.player.entity

/**
 * Which player plays live streams: ExoPlayer straight from the network, or the ring-buffer player
 * (SBT) with or without reset on a failed connection attempt (SBT_TWEAKED keeps playing).
 */
enum class LivePlayerFactoryType {
    EXO, SBT, SBT_TWEAKED
}
