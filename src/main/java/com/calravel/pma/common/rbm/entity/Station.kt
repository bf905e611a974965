/*
 * Describes one station as read from an XML station record by the Simple XML framework, plus a few
 * values derived from it. Because the root is non-strict and every element is optional, unknown
 * tags are ignored and missing tags keep the defaults set here. Lazy values such as the display
 * name and channel order are computed on first read and are not recomputed afterwards. Identity is
 * by id alone, while natural ordering sorts by the computed name.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.NpDataFormatConverter
import com.calravel.pma.common.rbm.data.StationOrderConverter
import com.calravel.rbm.RbmApi
import com.calravel.rbm.impl.IntegerPairParser
import java.io.Serializable
import java.util.concurrent.TimeUnit
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * The framework fills the annotated fields directly, so no setter logic runs during
 * deserialization.
 */
@Root(name = "station", strict = false)
class Station : Serializable, Comparable<Station> {

    @field:Element(name = "id", required = false)
    var id: Int = 0

    @field:Element(name = "friendly-name", required = false)
    var friendlyNane: String = ""

    /**
     * Computed once on first access, so the friendly name, callsign, frequency and band should be
     * final before anything reads the name, including toString or sorting. For example, an empty
     * friendly name with callsign "KXYZ", frequency "90.1" and band "FM" gives "KXYZ 90.1 FM".
     */
    val name: String by lazy {
        if (friendlyNane.isEmpty()) {
            "$callsign $frequency $band"
        } else {
            friendlyNane
        }
    }

    @field:Element(name = "schedule-key", required = false)
    var scheduleKey: String? = null

    /**
     * Defaults to SCHEDULE_SOURCE_NONE when the element is absent, and is compared against the
     * SCHEDULE_SOURCE_ constants below.
     */
    @field:Element(name = "schedule-live-source", required = false)
    var scheduleLiveSource: String = SCHEDULE_SOURCE_NONE

    /**
     * The setter is internal, but deserialization still writes the field because of the field
     * target.
     */
    @field:Element(name = "live-schedule-url", required = false)
    var liveScheduleUrl: String? = null
        internal set

    @field:Element(name = "on-demand-source", required = false)
    var onDemandSource: String? = null

    @field:Element(name = "display-name", required = false)
    var displayName: String? = null

    @field:Element(name = "display-live-stream-url", required = false)
    var displayLiveStreamUrl: String? = null

    /**
     * NpDataFormatConverter turns the element text into an NpDataFormat, and NONE is kept when the
     * element is missing.
     */
    @field:Element(name = "display-live-stream-format", required = false)
    @field:Convert(NpDataFormatConverter::class)
    var displayLiveStreamFormat: NpDataFormat = NpDataFormat.NONE

    @field:Element(name = "display-live-stream-content", required = false)
    var isDisplayLiveStreamContent: Boolean = false

    @field:Element(name = "display-live-stream-mapping", required = false)
    var displayLiveStreamMapping: String? = null

    @field:Element(name = "live-schedule-mapping", required = false)
    var liveScheduleMapping: String? = null
        internal set

    @field:Element(name = "callsign", required = false)
    var callsign: String? = null

    @field:Element(name = "frequency", required = false)
    var frequency: String? = null

    @field:Element(name = "band", required = false)
    var band: String? = null

    @field:Element(name = "city", required = false)
    var city: String? = null

    @field:Element(name = "state", required = false)
    var state: String? = null

    @field:Element(name = "zip", required = false)
    var zip: String? = null

    @field:Element(name = "url", required = false)
    var url: String? = null

    @field:Element(name = "feedback-email", required = false)
    var feedbackEmail: String? = null

    @field:Element(name = "feedback-email-subject", required = false)
    var feedbackEmailSubject: String? = null

    @field:Element(name = "facebook-account", required = false)
    var facebookAccount: String? = null

    @field:Element(name = "twitter-account", required = false)
    var twitterAccount: String? = null

    @field:Element(name = "tagline", required = false)
    var tagline: String = ""

    @field:Element(name = "feedback-phone", required = false)
    var feedbackPhone: String? = null

    @field:Element(name = "donation-phone", required = false)
    var donationPhone: String? = null

    @field:Element(name = "donation-sms", required = false)
    var smsDonationNumber: String? = null

    @field:Element(name = "donation-sms-text", required = false)
    var smsDonationText: String? = null

    @field:Element(name = "donation-sms-message", required = false)
    var smsDonationMessage: String? = null

    @field:Element(name = "station-format", required = false)
    var format: String? = null

    @field:Element(name = "station-group", required = false)
    var group: String? = null

    @field:Element(name = "renewal-url", required = false)
    var renewalUrl: String? = null

    @field:Element(name = "latitude", required = false)
    var latitude: Double? = null

    @field:Element(name = "longitude", required = false)
    var longitude: Double? = null

    @field:Element(name = "time-zone", required = false)
    var timeZone: String? = null

    @field:Element(name = "time-zone-offset", required = false)
    var timeZoneOffset: Int? = null

    @field:Element(name = "logo-url", required = false)
    var logoUrl: String? = null

    @field:Element(name = "large-logo-url", required = false)
    var largeLogoUrl: String? = null

    /**
     * Prefixed with the configured base URL on every read, so a change to that configuration shows
     * up without reloading the station. The JvmName fixes the getter name seen from Java.
     */
    val fullLargeLogoUrl: String
        @JvmName("getFullLargeLogoUrl")
        get() = RbmApi.config.baseUrl + largeLogoUrl

    @field:Element(name = "logo-header", required = false)
    var headerLogoUrl: String? = null

    @field:Element(name = "logo-header-active", required = false)
    var activeHeaderLogoUrl: String? = null

    @field:Element(name = "channel-logo", required = false)
    var channelLogo: String? = null

    @field:Element(name = "channel-active-logo", required = false)
    var channelActiveLogo: String? = null

    @field:Element(name = "channel-inactive-logo", required = false)
    var channelInactiveLogo: String? = null

    @field:Element(name = "logo-chromecast-url", required = false)
    var logoChromecastUrl: String? = null

    /**
     * StationOrderConverter parses the element text into this nullable order value.
     */
    @field:Element(name = "station-group-order", required = false)
    @field:Convert(StationOrderConverter::class)
    var stationGroupOrder: Int? = null

    @field:Element(name = "authenticated-live-content", required = false)
    var isAuthenticatedLiveContent: Boolean = false

    @field:Element(name = "news-feeds-segments-to-display", required = false)
    var newsFeedsSegmentsToDisplay: Int = 0

    @field:Element(name = "replay-underwriting-delay", required = false)
    var replayUnderwritingDelay: Int = 0

    @field:Element(name = "refresh-underwriting-delay", required = false)
    var refreshUnderwritingDelay: Int? = null

    /**
     * A missing delay counts as zero minutes, so a delay of 5 gives 300000 milliseconds.
     */
    val refreshUnderwritingDelayMillis: Long
        get() = TimeUnit.MINUTES.toMillis(refreshUnderwritingDelay?.toLong()?: 0)

    @field:Element(name = "station-channel-order", required = false)
    var rawStationChannelOrder: String? = null

    /**
     * Parsed once from the raw attribute on first access, and an absent value yields an empty
     * list. Later changes to the raw string are not reflected.
     */
    val stationChannelOrder: List<Int> by lazy {
         rawStationChannelOrder?.let {
            IntegerPairParser.parse(it)

        } ?: emptyList<Int>()

    }

    @field:Element(name = "open-click-in-browser", required = false)
    var openClickInBrowser: Boolean = false

    @field:Element(name = "local-content-program-id", required = false)
    var localContentProgramId: String? = null

    @field:ElementList(entry = "stream", name = "streams", required = false, type = Stream::class)
    var streams: List<Stream> = ArrayList()
    // The stream flagged as default, otherwise the one with the highest bitrate
    val defaultStream: Stream?
        get() {
            // An empty list yields null without inspecting any stream.
            if (streams.isNotEmpty()) {
                var maxStream: Stream? = null
                for (s in streams) {
                    // The first stream flagged as default, in list order, ends the search at once,
                    // even if a later stream has a higher bitrate.
                    if (s.isDefaultStream) {
                        return s
                    }
                    // A strict greater-than keeps the earlier stream on ties. For bitrates 64, 128
                    // and 128 with no default flag, the first 128 stream wins. Every stream
                    // examined before a default is found must have a non-null bitrate, or the
                    // double-bang throws a NullPointerException.
                    if (maxStream == null || s.bitrate!! > maxStream.bitrate!!) {
                        maxStream = s
                    }
                }
                return maxStream
            }
            return null
        }

    @field:ElementList(entry = "underwriting", name = "underwritings", required = false, type = Underwriting::class)
    var underwritings: List<Underwriting> = ArrayList()

    @field:ElementList(entry = "station-news-feed", name = "station-news-feeds", required = false, type = NewsFeed::class)
    var newsFeeds: List<NewsFeed> = ArrayList()

    @field:ElementList(entry = "station-layout", name = "station-layouts", required = false, type = StationLayout::class)
    var stationLayouts: List<StationLayout> = ArrayList()

    @field:ElementList(entry = "push-notification-topic", name = "push-notification-topics", required = false, type = PushNotificationTopic::class)
    var pushNotificationTopics: List<PushNotificationTopic> = ArrayList()

    /**
     * Carries no XML annotation, so deserialization leaves it null.
     */
    var distance: Int? = null

    override fun toString(): String {
        return "$name $id"
    }

    /**
     * Both the current and the deprecated PBS source values count as PBS on demand.
     */
    val isPbsOnDemand: Boolean
        get() = ON_DEMAND_SOURCE_PBS == onDemandSource || ON_DEMAND_SOURCE_PBS_COVE == onDemandSource

    /**
     * True if the station-wide flag is set, or if any layout declares an authenticate mode, even
     * when the flag is false.
     */
    fun hasAuthenticatedLiveContent(): Boolean {
        return isAuthenticatedLiveContent ||
                stationLayouts.any { stationLayout -> stationLayout.authenticateMode != null }
    }

    /**
     * Appends the miles suffix to the distance, so 12 becomes "12 Mi".
     */
    val formattedDistance: String
        @JvmName("getFormattedDistance")
        get() = "$distance$MILES_POSFIX"

    /**
     * Underwriting ids are strings, so the numeric id is compared in its decimal text form: 42
     * matches "42". The first match in list order is returned, or null if none match.
     */
    fun findUnderwritingById(id: Int): Underwriting? {
        return underwritings.find { underwriting -> underwriting.underwritingId == id.toString() }
    }

    /**
     * Ordering uses the lazily computed name, so sorting forces that name to be built for each
     * station compared.
     */
    override fun compareTo(other: Station): Int {
        return this.name.compareTo(other.name)
    }

    /**
     * Two stations are equal exactly when their ids match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Station) return false
        return id == other.id
    }

    /**
     * Returning the id keeps hashing consistent with the id-only equality.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * Checks the layouts in order with the same predicate findNewsRiver uses, so it is true
     * exactly when findNewsRiver returns a layout.
     */
    fun containsNewsRiver(): Boolean {
        return stationLayouts.any { it.isNewsRiver() }
    }

    fun findNewsRiver(): StationLayout? {
        return stationLayouts.firstOrNull { it.isNewsRiver() }
    }

    companion object {
        const val FORMAT_FIELD_NAME: String = "format"
        const val SCHEDULE_SOURCE_NONE: String = "None"
        const val SCHEDULE_SOURCE_PBS: String = "PBSSchedule"
        const val SCHEDULE_SOURCE_RBM: String = "RBMSchedule"
        const val SCHEDULE_SOURCE_LIVE: String = "LiveSchedule"

        const val ON_DEMAND_SOURCE_NONE: String = "None"
        const val ON_DEMAND_SOURCE_PBS: String = "PBSOnDemand"
        @Deprecated("")
        val ON_DEMAND_SOURCE_PBS_COVE: String = "PBSCoveOnDemand"
        const val ON_DEMAND_SOURCE_RBM: String = "RBMOnDemand"

        const val NEWS_FORMAT: String = "news"
        const val MUSIC_FORMAT: String = "music"
        /**
         * Used as a sentinel id meaning no known station.
         */
        const val UNKNOWN_ID: Int = -1
        private const val MILES_POSFIX = " Mi"
    }

    /**
     * Orders stations by display name, and compareValues places a null display name before any
     * non-null one.
     */
    class ByDisplayNameComparator : Comparator<Station> {
        override fun compare(lhs: Station, rhs: Station): Int {
            return compareValues(lhs.displayName, rhs.displayName)
        }
    }
}
