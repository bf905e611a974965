/*
 * Holds one program read from XML by the Simple XML framework, which skips unknown elements
 * because the root is not strict and leaves any absent optional element at its field default.
 * Converters turn the media type and segment grouping style text into enums. Segments come from a
 * segments list whose entries are segment elements. Equality goes by title only, and toString
 * shows just the title.
 */
package com.calravel.pma.common.rbm.entity

import com.annimon.stream.Objects
import com.calravel.pma.common.rbm.data.ProgramGroupingStyleConverter
import com.calravel.pma.common.rbm.data.ProgramMediaTypeConverter
import java.io.Serializable
import java.util.Collections
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(name = "program", strict = false)
class Program : Serializable {
    enum class ProgramGroupingStyle {
        SEPARATE,
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    @field:Element(name = "title", required = false)
    var title: String? = null

    @field:Element(name = "id", required = false)
    var id = 0

    @field:Element(name = "url", required = false)
    var url: String? = null

    @field:Element(name = "media-type", required = false)
    @field:Convert(ProgramMediaTypeConverter::class)
    var mediaType: MediaType? = null

    @field:Element(name = "program-logo-header", required = false)
    var programLogo: String? = null

    /**
     * Not annotated, so XML reading never fills it; it stays null until set in code.
     */
    var description: String? = null

    @field:Element(name = "network", required = false)
    var network: Network? = null

    @field:Element(name = "mm-slug", required = false)
    var slug: String? = null

    @field:Element(name = "mm-show-id", required = false)
    var showId: String? = null

    @field:Element(name = "bookmarkable", required = false)
    var isBookmarkable = false

    @field:Element(name = "direct-feed", required = false)
    var isDirectFeed = false

    @get:Deprecated("")
    @field:Element(name = "cove-feed", required = false)
    @Deprecated("")
    var isCoveFeed = false

    @field:Element(name = "enabled", required = false)
    var isEnabled = false

    @field:Element(name = "auto-segue", required = false)
    var isAutoSegue = false

    @field:Element(name = "popularity-score", required = false)
    var popularityScore = 0

    /** Falls back to 100 when no display order was given. */
    @field:Element(name = "display-order", required = false)
    var displayOrder: Int? = null
        get() = if (field == null) 100 else field

    @field:Element(name = "direct-feed-url", required = false)
    var directFeedUrl = ""

    @field:Element(name = "segment-grouping-style", required = false)
    @field:Convert(ProgramGroupingStyleConverter::class)
    var groupingStyle: ProgramGroupingStyle = ProgramGroupingStyle.SEPARATE

    @field:Element(name = "cove-nola-root", required = false)
    var coveNolaRoot = ""

    /**
     * Kept private and mutable so callers reach it only through the read-only getter and the
     * copying setter below.
     */
    @field:ElementList(name = "segments", required = false, entry = "segment", type = Segment::class)
    private var segments: MutableList<Segment>? = ArrayList()

    /**
     * Returns a read-only view of the current list, so callers cannot add or remove segments
     * through it.
     */
    fun getSegments(): List<Segment> {
        return Collections.unmodifiableList(segments)
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this program.
     */
    fun setSegments(segments: List<Segment>) {
        this.segments = ArrayList(segments)
    }

    override fun toString(): String {
        return "Program(title = $title)"
    }

    /**
     * Two programs with the same title, including both null, are equal whatever their other fields
     * hold; any other type falls back to the default identity check.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        return if (other is Program) {
            Objects.equals(title, other.title)
        } else {
            super.equals(other)
        }
    }

    enum class MediaType {
        MP3,
        AAC,
        WAV,
        HLS_MP3,
        HLS_AAC,
        BLOCKED
    }

    /**
     * True only when showId is set and not empty.
     */
    fun isShow(): Boolean {
        return !showId.isNullOrEmpty()
    }
}
