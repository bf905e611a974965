/*
 * route returns Route.Local for every op. markServiceFailure stores, per op, a monotonic time mark
 * thirty seconds after the failure.
 */
package com.calravel.pma.feature.player.gw

import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

class PlayerCommandRouterImpl @Inject constructor() : PlayerCommandRouter {

    /**
     * The monotonic source keeps the stored marks unaffected by wall-clock changes.
     */
    private val timeSource = TimeSource.Monotonic
    /**
     * The map is keyed by op, so a repeat failure replaces the earlier mark rather than extending
     * it. It is a plain mutable map with no synchronization.
     */
    private val cooldownMap = mutableMapOf<PlayerOp, TimeMark>()
    private val cooldownDuration = 30.seconds

    private val localPlayerOps = setOf(
        PlayerOp.SET_LIVE_DATA_AND_SWITCH,
        PlayerOp.SET_LIVE_DATA_AND_SWITCH_IF_PLAYABLE_AND_LIVE_MODE_AND_IDLE,
        PlayerOp.PLAY,
        PlayerOp.PLAY_LIVE,
        PlayerOp.PLAY_ON_DEMAND,
        PlayerOp.PLAY_VIDEO,
        PlayerOp.IS_LIVE_MODE,
        PlayerOp.IS_ON_DEMAND_MODE,
        PlayerOp.PLAYBACK_STATE,
        PlayerOp.IS_PLAY_WHEN_READY,
        PlayerOp.IS_STARTED,
        PlayerOp.IS_PLAYING,
        PlayerOp.IS_PAUSED,
        PlayerOp.GET_STATION,
        PlayerOp.GET_CURRENTLY_PLAYING_STATION,
        PlayerOp.GET_STREAM,
        PlayerOp.GET_SEGMENT
    )

    override fun route(op: PlayerOp): Route {
        return Route.Local // All commands are routed to the local player
    }

    override fun markServiceFailure(command: PlayerOp, err: Throwable) {
        // markNow plus 30 seconds gives a future mark. For example, for a failure now,
        // hasPassedNow on the stored mark turns true 30 seconds later. err is not kept.
        cooldownMap[command] = timeSource.markNow() + cooldownDuration
    }
}
