/*
 * Defines the reload event, which carries a time but no value. Its build ignores any value set on
 * the builder and always passes an empty Optional, so copies made through withStartTime or
 * withEndTime stay empty too.
 */
package com.calravel.pma.feature.nowplaying.data.events

import com.annimon.stream.Optional
import com.calravel.pra.common.DateTimeInterval
import org.threeten.bp.LocalDateTime

/**
 * A request to load the now-playing data again, due at the start of its interval.
 */
class ReloadEvent private constructor(interval: DateTimeInterval) :
    Event<Unit, ReloadEvent, ReloadEvent.Builder>(interval, Optional.empty()) {

    override fun newBuilder(): Builder = Builder()

    class Builder : Event.Builder<Unit, ReloadEvent, Builder>() {
        override fun build(): ReloadEvent = ReloadEvent(builtInterval)
    }

    /**
     * Neither factory sets an end, so both events keep LocalDateTime.MAX as their end.
     */
    companion object {
        /** Due at once. */
        @JvmStatic
        fun empty(): ReloadEvent = Builder().build()

        /** Due at the given time. */
        @JvmStatic
        fun atTime(time: LocalDateTime): ReloadEvent = Builder().start(time).build()
    }
}
