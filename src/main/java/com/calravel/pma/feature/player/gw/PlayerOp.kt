/*
 * Names player operations, largely one per Player member. These are the keys that
 * PlayerCommandRouter routes and records failures against.
 */
package com.calravel.pma.feature.player.gw

/**
 * Playback operations that can be routed to either the service player or local player.
 */
enum class PlayerOp {
    SET_LIVE_DATA,
    SET_LIVE_DATA_AND_SWITCH,
    SET_LIVE_DATA_AND_SWITCH_IF_PLAYABLE_AND_LIVE_MODE_AND_IDLE,
    PLAY_LIVE,
    PLAY_LIVE_STATION,
    PLAY_VIDEO,
    PLAY_ON_DEMAND,
    SET_SEGMENTS,
    PLAY_ON_DEMAND_SEGMENT,
    PLAY,
    PAUSE,
    RESUME,
    STOP,
    SEEK_TO,
    SEEK_RELATIVE,
    /**
     * From here down the constants mostly name reads of player state rather than commands.
     */
    GET_TIME_TO_LIVE,
    IS_STARTED,
    IS_PLAYING,
    IS_PAUSED,
    PLAYBACK_STATE,
    IS_PLAY_WHEN_READY,
    POSITION,
    DURATION,
    AVAILABLE_SEEK_DURATION,
    IS_LIVE_MODE,
    IS_ON_DEMAND_MODE,
    GET_STATION,
    GET_CURRENTLY_PLAYING_STATION,
    GET_STREAM,
    GET_SEGMENT,
    /**
     * These are separate constants, so a failure marked on one leaves no mark on the other.
     */
    WAS_STATION_AUDIO_STARTED,
    SET_STATION_AUDIO_STARTED,
    IS_REMOTE_SESSION_ENABLED,
    DISCONNECT_REMOTE,
    SET_VISUAL_OUT_CONTAINER,
    BUFFERED_PERCENTAGE,
    UNDERLYING_LOCAL_PLAYER,
    SKIP_TO_NEXT,
    SKIP_TO_PREVIOUS,
    SET_USE_CONTROLLER,
    SG_REWIND_SKIP_STATUS
}
