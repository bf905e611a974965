/*
 * Gives timed now-playing values a common shape: an interval plus an optional value, copied
 * through a builder that is typed to itself. Each subclass supplies newBuilder and its Builder's
 * build. The recursive type parameters let withStartTime and withEndTime return the subclass type
 * instead of the base. Changing one bound goes through toBuilder, which loads the whole interval
 * and the value first, so the other bound and the value carry over unchanged.
 */
package com.calravel.pma.feature.nowplaying.data.events

import com.annimon.stream.Optional
import com.calravel.pra.common.DateTimeInterval
import org.threeten.bp.LocalDateTime

/**
 * A value that is due within a time interval. V is the value type, E the event type itself and B
 * its builder. Without a start the event is due at once; without an end it never runs out
 * (LocalDateTime.MAX).
 */
abstract class Event<V, E : Event<V, E, B>, B : Event.Builder<V, E, B>> protected constructor(
    val interval: DateTimeInterval,
    val value: Optional<V>
) {
    val startTime: LocalDateTime
        get() = interval.start

    val endTime: LocalDateTime
        get() = interval.end

    fun withStartTime(start: LocalDateTime): E = toBuilder().start(start).build()

    fun withEndTime(end: LocalDateTime): E = toBuilder().end(end).build()

    protected abstract fun newBuilder(): B

    /**
     * The Optional is unwrapped to a nullable value here, so whether it comes back as empty or
     * present depends on each subclass's build.
     */
    private fun toBuilder(): B = newBuilder().interval(interval).value(value.orElse(null))

    override fun toString(): String = "${javaClass.simpleName}{interval=$interval, value=$value}"

    abstract class Builder<V, E : Event<V, E, B>, B : Builder<V, E, B>> {
        /**
         * With neither bound set, the built interval runs from LocalDateTime.MIN to
         * LocalDateTime.MAX.
         */
        protected var start: LocalDateTime = LocalDateTime.MIN
        protected var end: LocalDateTime = LocalDateTime.MAX
        protected var value: V? = null

        fun start(start: LocalDateTime): B = self().also { this.start = start }

        fun end(end: LocalDateTime): B = self().also { this.end = end }

        fun interval(interval: DateTimeInterval): B = self().also {
            start = interval.start
            end = interval.end
        }

        fun value(value: V?): B = self().also { this.value = value }

        protected val builtInterval: DateTimeInterval
            get() = DateTimeInterval(start, end)

        /**
         * The cast holds because each concrete Builder names itself as B, as ReloadEvent.Builder
         * and SongEvent.Builder do. Being unchecked, a mismatched B would only fail where the
         * returned builder is used.
         */
        @Suppress("UNCHECKED_CAST")
        private fun self(): B = this as B

        abstract fun build(): E
    }
}
