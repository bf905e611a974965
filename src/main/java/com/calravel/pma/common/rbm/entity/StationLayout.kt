/*
 * Maps one station layout section from XML through Simple XML annotations and keeps it
 * Serializable. Every element is optional, so a missing element leaves the Kotlin default in
 * place, and the lenient root ignores elements the class does not declare. Three enum fields are
 * filled through custom converters. The helper methods derive values from the raw strings: they
 * classify the layout by its type and display style, split `pbsChannelIds` into a schedule key and
 * an id/label map, and order layouts by `sortOrder`.
 */
package com.calravel.pma.common.rbm.entity

import com.google.common.base.Strings
import com.calravel.pma.common.rbm.data.AuthenticateModeConverter
import com.calravel.pma.common.rbm.data.DirectFeedTypeConverter
import com.calravel.pma.common.rbm.data.DisplayStyleConverter
import com.calravel.pma.common.rbm.data.TextOverlayPositionConverter
import com.calravel.pma.common.rbm.data.extra.StationLayoutExtras
import java.io.Serializable
import java.util.LinkedList
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * Used for `verticalCount` when the XML has no vertical-count element.
 */
private const val DEFAULT_VERTICAL_COUNT = 1

/**
 * With strict set to false, unknown elements in the XML are skipped instead of failing the whole
 * parse.
 */
@Root(strict = false)
class StationLayout : Comparable<StationLayout>, Serializable {

    @Suppress("UNUSED", "CanBeParameter")
    enum class DirectFeedType {
        floridaChannelSchedule, youTubeAPI
    }

    @Suppress("UNUSED")
    enum class AuthenticateMode {
        displayAuthenticated, displayUnAuthenticated
    }

    @Suppress("UNUSED")
    enum class TextOverlayPosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        BELOW,
        NONE,
    }

    @field:Element(name = "station-layout-id", required = false) var id: Int? = null

    /**
     * Missing from the XML means 0, so layouts without a sort order all tie at 0 in `compareTo`.
     */
    @field:Element(name = "station-layout-sort-order", required = false)
    var sortOrder: Int = 0

    @field:Element(name = "autoscroll-delay", required = false)
    var autoscrollDelay: Int = 0

    /**
     * Dimension for a station layout content section.
     *
     * @see [sectionWidth]
     */
    @field:Element(name = "section-height", required = false)
    var sectionHeight: Int? = null

    /** @see [sectionHeight]
     */
    @field:Element(name = "section-width", required = false)
    var sectionWidth: Int? = null

    /**
     * Defaults to true, so a layout without a display-title element shows its title.
     */
    @field:Element(name = "display-title", required = false)
    var shouldDisplayTitle: Boolean = true

    /**
     * Never null: the default wraps a null value, and then `isGridSchedule` compares against null
     * and returns false.
     */
    @field:Element(name = "display-style", required = false)
    @field:Convert(DisplayStyleConverter::class)
    var displayStyle: DisplayStyle = DisplayStyle(null)

    @field:Element(name = "orientation", required = false)
    var orientation: String? = null

    @field:Element(name = "layout-type", required = false)
    var layoutType: String? = null

    @field:Element(name = "underwriting-id", required = false)
    var underwritingId: Int? = null

    @field:Element(name = "underwriting-ad-frequency", required = false)
    var underwritingAdFrequency: Int? = null

    @field:Element(name = "underwriting-ad-initial", required = false)
    var underwritingAdInitial: Int? = null

    @field:Element(name = "direct-feed-url", required = false)
    var directFeedUrl: String? = null

    @field:Element(name = "direct-feed-type", required = false)
    @field:Convert(DirectFeedTypeConverter::class)
    var directFeedType: DirectFeedType? = null

    @field:Element(name = "feed-url", required = false)
    var feedUrl: String? = null

    @field:Element(name = "authenticate-mode", required = false)
    @field:Convert(AuthenticateModeConverter::class)
    var authenticateMode: AuthenticateMode? = null

    @field:Element(name = "pbs-channel-ids", required = false)
    var pbsChannelIds: String? = null

    @field:Element(name = "selection", required = false)
    var selection: String? = null

    @field:Element(name = "selection-quantity", required = false)
    var selectionQuantity: Int = 0

    /**
     * Vertical space for layout.
     */
    @field:Element(name = "vertical-count", required = false)
    var verticalCount: Int = DEFAULT_VERTICAL_COUNT

    /**
     * Whether FIT_WIDTH should be applied.
     */
    @field:Element(name = "fit-width", required = false)
    var isFitWidth: Boolean = false

    @field:Element(name = "screen-size", required = false)
    var screenSize: String? = null

    @field:Element(name = "category-name", required = false)
    var isShowCategoryName: Boolean = false

    @field:Element(name = "header-title", required = false)
    var headerTitle: String? = null

    @field:Element(name = "text-overlay-position", required = false)
    @field:Convert(TextOverlayPositionConverter::class)
    var textOverlayPosition: TextOverlayPosition? = null

    @field:ElementList(
        entry = "element-overlay",
        name = "element-overlays",
        required = false,
        type = ElementOverlay::class,
    )
    /**
     * Defaults to an empty list when element-overlays is absent, so callers can iterate without a
     * null check.
     */
    var elementOverlays: List<ElementOverlay> = LinkedList()

    /**
     * Backing value for `getExtras`; it stays null until the first call to that method.
     */
    internal var extras: StationLayoutExtras? = null

    /**
     * Creates the extras object on first use and stores it, so later calls return the same
     * instance.
     */
    fun getExtras(): StationLayoutExtras {
        if (extras == null) {
            extras = StationLayoutExtras()
        }
        return extras!!
    }

    fun isGridSchedule(): Boolean {
        // Uses a case-insensitive match with the constant as receiver, so a null `layoutType`
        // gives false instead of throwing; "pbs schedule" with style "LARGEGRIDSCHEDULE" gives
        // true.
        return STATION_LAYOUT_TYPE_PBS_SCHEDULE.equals(layoutType, true) &&
            (DISPLAY_STYLE_MEDIUM_GRID_SCHEDULE.equals(displayStyle.value, true) ||
                DISPLAY_STYLE_LARGE_GRID_SCHEDULE.equals(displayStyle.value, true))
    }

    fun isNewsRiver(): Boolean {
        // The style check depends on the size that `StationLayoutDisplayStyle.parse` reports for
        // the raw display-style value.
        return STATION_LAYOUT_TYPE_NEWS.equals(layoutType, true) &&
            StationLayoutDisplayStyle.parse(displayStyle.value).size.isForNewsRiver
    }

    /**
     * The string in `pbsChannelIds` before the first asterisk (`*`), if any.
     */
    @get:Suppress("CascadeIf")
    val pbsScheduleKey: String?
        get() {
            // Turns null into an empty string, so one blank check covers both null and
            // whitespace-only values, and both return null.
            val s = Strings.nullToEmpty(pbsChannelIds)
            return if (s.trim().isEmpty()) {
                null
            } else {
                val i = s.indexOf('*')
                // A result below 1 covers both a missing asterisk (-1) and a leading asterisk (0);
                // the whole untrimmed string is returned then. For example "123*10:A" gives "123",
                // while "*10:A" and "10:A" come back unchanged.
                if (i < 1) {
                    s
                } else {
                    s.substring(0, i)
                }
            }
        }

    /**
     * A mapping of all parsed [pbsChannelIds] to id/label pairs.  The pbsChannelIds value
     * has any prefix up to the last asterisk trimmed first.
     */
    val parsedPbsChannelIds: Map<String, String> by lazy {
        // Computed once, on first access, so later changes to `pbsChannelIds` do not show up in
        // the map. A null value gives an empty map.
        pbsChannelIds?.let { raw ->
            val trimmed = raw.substring(raw.lastIndexOf('*') + 1)
            // Only the text after the last asterisk is split on commas. For example "K*10:WGBH,
            // 11:WGBX" becomes {10=WGBH, 11=WGBX}, and for a repeated id the later entry wins.
            trimmed.splitToSequence(',').associate {
                val parts = it.trim().split(':', limit = 2)
                // The split is limited to 2 parts, so a label keeps any further colons. An entry
                // without a colon maps to itself, as "12" becomes 12=12, and an empty value yields
                // one entry with an empty key. The map keeps the input order, which
                // `firstParsedPbsChannelId` relies on; that property throws when the map is empty.
                parts.first().trim() to parts.last().trim()
            }
        }.orEmpty()
    }

    /**
     * The first channel in [parsedPbsChannelIds].
     */
    val firstParsedPbsChannelId: String get() = parsedPbsChannelIds.keys.first()

    /**
     * Compares only `sortOrder`, so two different layouts with the same order compare as 0, and a
     * sorted set would keep just one of them.
     */
    override fun compareTo(other: StationLayout): Int {
        return sortOrder.compareTo(other.sortOrder)
    }

    companion object {
        /**
         * Fixed so that previously serialized instances still deserialize; changing it makes them
         * unreadable.
         */
        private const val serialVersionUID = -7888478034800721047L
        private const val TAG = "StationLayout"

        //	Layout types
        const val STATION_LAYOUT_TYPE_HTML = "HTML"
        const val STATION_LAYOUT_TYPE_PLAYLIST = "Playlist"
        const val STATION_LAYOUT_TYPE_SCHEDULE = "Schedule"
        const val STATION_LAYOUT_TYPE_UNDERWRITING = "Underwriting"
        /**
         * The layout-type constants are matched case-insensitively against `layoutType` by
         * `isGridSchedule` and `isNewsRiver`.
         */
        const val STATION_LAYOUT_TYPE_PBS_SCHEDULE = "PBS Schedule"
        const val STATION_LAYOUT_TYPE_FAVORITE = "Favorite"
        const val STATION_LAYOUT_TYPE_NEWS = "News"
        const val STATION_LAYOUT_TYPE_RSS = "RSS"

        //	display styles
        const val DISPLAY_STYLE_SMALL_PLAYLIST = "smallPlaylist"
        const val DISPLAY_STYLE_MEDIUM_PLAYLIST = "medPlaylist"
        const val DISPLAY_STYLE_LARGE_PLAYLIST = "largePlaylist"
        const val DISPLAY_STYLE_CENTERED_PLAYLIST = "centeredPlaylist"
        const val DISPLAY_STYLE_MEDIUM_RECT = "medRect"
        const val DISPLAY_STYLE_LARGE_RECT = "largeRect"
        const val DISPLAY_STYLE_SMALL_RECT = "smallRect"
        const val DISPLAY_STYLE_MEDIUM_BOX = "medBox"
        const val DISPLAY_STYLE_LARGE_BOX = "largeBox"
        const val DISPLAY_STYLE_SMALL_BOX = "smallBox"
        const val DISPLAY_STYLE_MEDIUM_4x3 = "med4x3"
        const val DISPLAY_STYLE_LARGE_4x3 = "large4x3"
        const val DISPLAY_STYLE_SMALL_4x3 = "small4x3"
        const val DISPLAY_STYLE_MEDIUM_16x9 = "med16x9"
        const val DISPLAY_STYLE_LARGE_16x9 = "large16x9"
        const val DISPLAY_STYLE_SMALL_16x9 = "small16x9"
        const val DISPLAY_STYLE_MEDIUM_FIT_WIDTH = "medFitWidth"
        const val DISPLAY_STYLE_LARGE_FIT_WIDTH = "largeFitWidth"
        const val DISPLAY_STYLE_SMALL_FIT_WIDTH = "smallFitWidth"
        /**
         * These two grid styles are the only display styles `isGridSchedule` accepts.
         */
        const val DISPLAY_STYLE_MEDIUM_GRID_SCHEDULE = "medGridSchedule"
        const val DISPLAY_STYLE_LARGE_GRID_SCHEDULE = "largeGridSchedule"
        const val DISPLAY_STYLE_MEDIUM_VISUAL_SCHEDULE = "medVisualSchedule"
        const val DISPLAY_STYLE_LARGE_VISUAL_SCHEDULE = "largeVisualSchedule"

        //  orientation style
        const val ORIENTATION_LANDSCAPE = "Landscape"
        const val ORIENTATION_PORTRAIT = "Portrait"
    }

}
