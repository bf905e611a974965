/*
 * A single value: the video can't play in an embedded player.
 */
package com.calravel.player.local

/**
 * YouTube player errors that a [com.calravel.player.SbtPlayerException] carries as its details.
 */
enum class YtError {
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER,
}
