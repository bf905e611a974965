/*
 * Chooses a Route for each PlayerOp and records service failures per op.
 */
package com.calravel.pma.feature.player.gw

interface PlayerCommandRouter {
    fun route(op: PlayerOp): Route
    fun markServiceFailure(command: PlayerOp, err: Throwable)
}
