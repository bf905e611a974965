/*
 * Shares one event producer per station among any number of requests, and stops a producer only
 * when its last request is released. start gets the station's producer from the map built with
 * createEventProducer, starts it and returns a fresh request id. stop maps an id back to its
 * station, removes the id and stops the producer once that station has no ids left. checkAndSwitch
 * keeps an id while it still belongs to the given station; otherwise it releases the id and opens
 * a new one.
 */
package com.calravel.pma.feature.nowplaying.data

import com.calravel.common.collect.AutoMap
import com.calravel.pma.common.rbm.entity.NpDataFormat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.producers.NpEventProducer
import com.calravel.pma.feature.nowplaying.data.producers.icy.IcyMetaDataEventProducer
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.ScheduledEventProducer
import org.threeten.bp.Duration

/** Now-playing service */
class NpService {
    private val schedulers = AutoMap<Station, NpEventProducer>(::createEventProducer)

    /** Identification */
    private val requestCounter = RequestCounter()

    fun start(station: Station?): Int {
        return if (station == null) {
            NO_ID
        } else {
            val scheduler = schedulers[station]
            scheduler.start()
            requestCounter.newId(station)
        }
    }

    /**
     * NO_ID and ids the counter does not know are ignored.
     */
    fun stop(requestId: Int) {
        if (requestId != NO_ID) {
            requestCounter.station(requestId)?.let { station ->
                if (requestCounter.removeId(station, requestId) == 0) {
                    schedulers[station].stop()
                }
            }
        }
    }

    /**
     * Example: id 3 was opened for station A and the call passes station B. Id 3 is stopped and a
     * new id for B is returned; with a null station the result is NO_ID instead. Since no station
     * holds NO_ID, passing NO_ID with a null station returns NO_ID unchanged.
     */
    fun checkAndSwitch(station: Station?, id: Int) =
        if (requestCounter.station(id) == station) {
            id
        } else {
            stop(id)
            if (station != null) {
                start(station)
            } else
                NO_ID
        }

    /**
     * Only started ScheduledEventProducer instances are punched; ICY and empty producers are
     * skipped.
     */
    fun viewsAreNoMoreSleeping() {
        schedulers.asSequence()
            .map { it.value }
            .filterIsInstance<ScheduledEventProducer>()
            .filter { it.isStarted() }
            .forEach { it.punchLoader() }
    }

    companion object {
        private const val TAG = "NpService"
        const val NO_ID = -1

        @JvmStatic
        val threshold: Duration = Duration.ofMinutes(8)

        /**
         * Formats not listed get NpEventProducer.EMPTY, as do stations that do not display
         * live-stream content or whose format is NONE.
         */
        internal fun createEventProducer(station: Station): NpEventProducer {
            return when (getLiveStreamFormatOrNull(station)) {
                NpDataFormat.ICY_METADATA -> IcyMetaDataEventProducer(station)
                NpDataFormat.MAPPING_DAILY_JSON,
                NpDataFormat.MAPPING_DAILY_XML,
                NpDataFormat.MAPPING_SNAPSHOT_JSON,
                NpDataFormat.MAPPING_SNAPSHOT_XML,
                NpDataFormat.NPR_COMPOSER_DATA -> ScheduledEventProducer(station)
                else -> NpEventProducer.EMPTY
            }
        }

        private fun getLiveStreamFormatOrNull(station: Station): NpDataFormat? = when {
            station.isDisplayLiveStreamContent -> station
                .displayLiveStreamFormat
                .takeIf { it != NpDataFormat.NONE }
            else -> null
        }
    }

    /**
     * All stations share one id generator, so each id is unique across stations and station(id)
     * can find its owner by scanning.
     */
    private class RequestCounter {
        private var idGen = 0

        private val requests = AutoMap<Station, HashSet<Int>> { HashSet() }

        fun newId(station: Station): Int {
            // The first id is 0 and ids only grow, so no id ever equals NO_ID.
            val id = idGen++
            requests[station].add(id)
            return id
        }

        /**
         * The result is the number of ids the station still holds; 0 tells stop to stop the
         * producer.
         */
        fun removeId(station: Station, id: Int): Int {
            val listeners_ = requests[station]
            listeners_.remove(id)
            return listeners_.size
        }

        /**
         * Scans every station's set in turn and returns null when none holds the id.
         */
        fun station(requestId: Int): Station? =
            requests.firstOrNull { pair -> pair.value.contains(requestId) }?.key
    }
}
