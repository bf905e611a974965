/*
 * Defines the song event, whose value is the song's info.
 */
package com.calravel.pma.feature.nowplaying.data.events

import com.annimon.stream.Optional
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pra.common.DateTimeInterval

/**
 * A song on air during its interval; an empty value means no song is known.
 */
class SongEvent private constructor(interval: DateTimeInterval, value: Optional<SongInfo>) :
    Event<SongInfo, SongEvent, SongEvent.Builder>(interval, value) {

    override fun newBuilder(): Builder = Builder()

    class Builder : Event.Builder<SongInfo, SongEvent, Builder>() {
        // ofNullable turns a builder with no value set into an empty Optional, so a song-less
        // event is built simply by never calling value().
        override fun build(): SongEvent = SongEvent(builtInterval, Optional.ofNullable(value))
    }
}
