/*
 * Holds one media segment, partly read from XML by the Simple XML framework and partly filled in
 * by code. Simple XML sets the annotated backing fields directly, so the custom getters for
 * originalLength and url apply only when the values are read. The url value is trimmed on its
 * first read. Extras are created on first use. equals and hashCode both compare the same 29
 * properties through their getters, so the capped length and the trimmed URL are what get
 * compared.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.AirDateConverter
import com.calravel.pma.common.rbm.data.extra.SegmentExtra
import com.calravel.rbm.impl.VimeoIdToUrlConverter
import java.io.Serializable
import java.time.ZonedDateTime
import java.util.Arrays
import java.util.Date
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * With strict = false, unknown XML elements are ignored. With required = false on every element, a
 * missing element leaves the Kotlin default in place.
 */
@Root(name = "segment", strict = false)
class Segment : Serializable {
    companion object {

        const val PLAY_ICON_URL = "https://station.media-assets.example/OnDemandIcons/Video_Play_Overlay.png"
    }

    @field:Element(name = "length", required = false)
    var length: Int = 0

    // Capped at maxAllowedDurationSec when that limit is positive.
    @field:Element(name = "original-length", required = false)
    var originalLength: Int? = null
        get() {
            // Example: with a limit of 600 and a stored 900 or null, the getter returns 600. A
            // stored 300 stays 300. A null or non-positive limit returns the stored value
            // unchanged.
            val max = maxAllowedDurationSec
            if(max != null) {
                val mi = max.toInt()
                if(mi > 0 && (field == null || field!! > mi)) {
                    return max
                }
            }
            return field
        }

    var maxAllowedDurationSec: Int? = null

    @field:Element(name = "position", required = false)
    var position: Int = 0

    var selectNavigation: String? = null

    @field:Element(name = "id", required = false)
    var id: Int? = null

    var internalId: Long = 0


    var pbsMmShowId: String? = null

    var pbsMmAssetId: String? = null

    @field:Element(name = "title", required = false)
    var title: String = ""

    var category: String? = null

    var categories: Set<String>? = null

    /**
     * The raw air-date text goes through AirDateConverter before it is stored.
     */
    @field:Element(name = "air-date", required = false)
    @field:Convert(AirDateConverter::class)
    var airDate: Date? = null

    /**
     * kotlin.jvm.Transient keeps this field out of Java serialization, so after deserialization it
     * is null.
     */
    @Transient
    var endDate: ZonedDateTime? = null

    @Transient
    var startDate: ZonedDateTime? = null

    var displayFeatures: Set<DisplayFeature> = emptySet()

    @field:Element(name = "audio-url", required = false)
    var audioUrl: String? = null

    var segmentDescription: String = ""

    var shortDescription: String = ""

    @field:Element(name = "expired", required = false)
    var isExpired: Boolean = false

    @field:Element(name = "fingerprinting", required = false)
    var isFingerprinting: Boolean = false

    var guid: String? = null

    @field:Element(name = "program", required = false)
    var program: Program? = null

    @field:Element(name = "hidePlayer", required = false)
    var isHidePlayer: Boolean = false

    /**
     * The vimeoId element's value passes through VimeoIdToUrlConverter, and the result is stored
     * here.
     */
    @field:Element(name = "vimeoId", required = false)
    @field:Convert(VimeoIdToUrlConverter::class)
    var videoUrl: String? = null

    var feedUrl: String? = null

    var isNewsFeed: Boolean = false

    /**
     * Returns true only when audioUrl has at least one non-whitespace character; null gives false.
     */
    fun hasAudio(): Boolean = audioUrl?.isNotBlank() == true && audioUrl?.trim()?.length  ?: 0 > 0

    fun hasVideo(): Boolean = videoUrl?.isNotBlank() == true && videoUrl?.trim()?.length  ?: 0 > 0

    /**
     * The comparison ignores case, and a null onDemandSource gives false.
     */
    fun isRBMOnDemandLastEpisode(): Boolean = "RBMOnDemandLastEpisode".equals(onDemandSource, ignoreCase = true)

    var onDemandSource: String? = null

    var displayMethod: DisplayMethod? = null

    var isSelected: Boolean = false

    @field:Element(name = "url", required = false)
    private var _url: String? = null

    var url: String?
        get() {
            // The stored value is trimmed once and reused. Assigning through the setter clears the
            // flag so the new value is trimmed on its next read. XML writes _url directly while
            // the flag is still false, so parsed values also get trimmed.
            if (initedUrl) {
                return _url
            }
            initedUrl = true
            if (_url != null) {
                _url = _url!!.trim()
            }

            return _url
        }
        set(value) {
            initedUrl = false
            _url = value
        }
    private var initedUrl = false
    /**
     * This is an insertion-ordered set, so duplicates are dropped. For example, adding "A", "B",
     * "A" makes formatAuthors return "A, B".
     */
    val authors = mutableSetOf<String>()
    fun addAuthor(author: String) {
        authors.add(author)
    }

    var imageUrl: String? = null
    var baseUrl: String = "about:blank"

    override fun toString(): String = title
    fun formatAuthors(): String = authors.joinToString()

    private var extras: SegmentExtra? = null
    /**
     * Creates the SegmentExtra on the first call and returns that same instance on later calls.
     */
    fun extras(): SegmentExtra {
        if(this.extras == null) {
          val extras = SegmentExtra()
          this.extras = extras
          return extras
        }

        return this.extras!!
    }

    /**
     * Being transient, this field comes back false, not true, after Java deserialization, because
     * field initializers do not run then.
     */
    @Transient
    var fireEvent: Boolean = true

    var displayStyle: String? = null

    var filterCriteria: List<String> = listOf()

    var youtubeEmbeddable: Boolean = true

    @Transient
    var sbtMediaItem: Any? = null

    /**
     * internalId, categories, maxAllowedDurationSec, the dates, extras and the other transient or
     * display-only fields do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Segment) return false
        return isExpired == other.isExpired && isFingerprinting == other.isFingerprinting &&
                isHidePlayer == other.isHidePlayer && length == other.length &&
                originalLength == other.originalLength && position == other.position &&
                isNewsFeed == other.isNewsFeed && isSelected == other.isSelected &&
                id == other.id && title == other.title &&
                airDate == other.airDate && audioUrl == other.audioUrl &&
                url == other.url && program == other.program &&
                segmentDescription == other.segmentDescription &&
                shortDescription == other.shortDescription &&
                imageUrl == other.imageUrl && guid == other.guid &&
                videoUrl == other.videoUrl && authors == other.authors &&
                displayMethod == other.displayMethod &&
                displayFeatures == other.displayFeatures &&
                selectNavigation == other.selectNavigation &&
                onDemandSource == other.onDemandSource &&
                feedUrl == other.feedUrl && category == other.category &&
                pbsMmShowId == other.pbsMmShowId &&
                pbsMmAssetId == other.pbsMmAssetId &&
                baseUrl == other.baseUrl
    }

    /**
     * Hashes exactly the fields that equals compares. Changing any of them, including isSelected,
     * changes the hash, so a segment should not be mutated while it sits in a hash-based
     * collection.
     */
    override fun hashCode(): Int = Arrays.hashCode(
        arrayOf<Any?>(
            id, title, airDate, audioUrl, isExpired, isFingerprinting, isHidePlayer, length,
            originalLength, position, url, program, segmentDescription, shortDescription,
            imageUrl, guid, isNewsFeed, videoUrl, authors, displayMethod, displayFeatures,
            selectNavigation, onDemandSource, feedUrl, category, pbsMmShowId, pbsMmAssetId,
            isSelected, baseUrl
        )
    )

}
