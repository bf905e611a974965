/*
 * Declares the lifecycle of an event source. Both hooks default to no-ops, so implementations
 * override only what they need, and EMPTY overrides nothing.
 */
package com.calravel.pma.feature.nowplaying.data.producers

/**
 * Source of now-playing events for one station. Producers that run by themselves (ICY metadata)
 * need no start or stop.
 */
interface NpEventProducer {
    fun start() {}

    fun stop() {}

    companion object {
        /** Produces nothing. */
        @JvmField
        val EMPTY: NpEventProducer = object : NpEventProducer {}
    }
}
