/*
 * Maps an ad's XML description onto a Simple XML entity whose elements are all optional, and turns
 * the raw style text into a typed Style made of a Type and a Size. style() parses the style string
 * once and caches the result, while isBanner() and isFull() test the raw string directly. extras()
 * likewise builds and caches a VisualAdsExtra, which toSegmentShortInfo() passes along when it
 * wraps the ad as an AdShortInfo.
 */
package com.calravel.pma.common.rbm.entity

import com.annimon.stream.Exceptional
import com.annimon.stream.Objects
import com.annimon.stream.Stream
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.data.extra.VisualAdsExtra
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern

/**
 * Description of ad type.
 */
@Root(strict = false)
class VisualAd : Serializable {

    @field:Element(name = "click-url", required = false)
    var clickUrl: String? = null

    @field:Element(name = "orientation", required = false)
    var orientation: String? = null

    @get:Deprecated(message = "Use {@link #style()} ")
    @field:Element(name = "style", required = false)
    var style: String? = null

    @Transient
    private var mStyle: Style? = null

    @field:Element(name = "visual-url", required = false)
    var visualUrl: String? = null

    /**
     * Stays 0 when the element is absent, since it is not required; the same holds for height.
     */
    @field:Element(name = "width", required = false)
    var width: Int = 0

    @field:Element(name = "height", required = false)
    var height: Int = 0

    var rawHtml: String? = null


    /**
     * Created lazily by extras(); like rawHtml, the XML does not fill it.
     */
    private var extras: VisualAdsExtra? = null


    fun style(): Style {
        // Style.parse applies !! to its argument, so style must be set before this is called.
        if (mStyle == null) mStyle = Style.parse(style)
        return mStyle!!
    }

    /**
     * Case-sensitive prefix test on the raw text, unlike style(), which ignores case:
     * "bannerSmall" gives false here but Type.BANNER there.
     */
    fun isBanner(): Boolean {
        return style!!.startsWith("Banner")
    }

    fun isFull(): Boolean {
        return style!!.startsWith("Full")
    }


    override fun toString(): String {
        return "VisualAd{" +
                ", clickUrl='" + clickUrl + '\''.toString() +
                ", orientation='" + orientation + '\''.toString() +
                ", style='" + style + '\''.toString() +
                ", visualUrl='" + visualUrl + '\''.toString() +
                ", width=" + width +
                ", height=" + height +
                '}'.toString()
    }

    /**
     * Passes the extras field itself, not extras(), so the info carries null unless extras() was
     * called first; visualUrl becomes the image URL and clickUrl the summary, with id 0 and an
     * empty title.
     */
    fun toSegmentShortInfo(): SegmentShortInfo {
        return AdShortInfo(
            0L,
            "",
            visualUrl,
            false,
            false,
            null,
            false,
            clickUrl,
            extras
        )
    }

    fun extras(): VisualAdsExtra {
        if (extras == null) extras = VisualAdsExtra(this)
        return extras!!
    }


    /**
     * Keeps the VisualAdsExtra next to the segment data; the base class gets an empty set and
     * nulls for its last three parameters.
     */
    class AdShortInfo(
        internalId: Long,
        title: String, imageUrl: String?,
        hasAudio: Boolean,
        hasVideo: Boolean,
        category: String?,
        selected: Boolean,
        summary: String?,
        val extra: VisualAdsExtra?
    ) : SegmentShortInfo(
        internalId, title, imageUrl,
        hasAudio, hasVideo, emptySet(), category, selected, summary,
        null, null, null
    )


    enum class Size {
        SMALL,
        MEDIUM,
        LARGE,
        XLARGE,
        UNKNOWN;

        companion object {
            /**
             * Upper-cases the name and looks up the constant: "xlarge" gives XLARGE, while a name
             * with no constant, such as "huge", makes valueOf throw and yields UNKNOWN.
             */
            fun parse(str: String): Size {
                return Exceptional.of<Size> {
                    Size.valueOf(
                        str.uppercase(Locale.getDefault())
                    )
                }.getOrElse(Size.UNKNOWN)!!
            }
        }
    }

    enum class Type {
        FULL, BANNER, UNKNOWN
    }

    class Style(@JvmField val type: Type, val size: Size) {

        /**
         * Two styles are equal when both type and size match, which agrees with hashCode.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false

            val style = o as Style

            if (type != style.type) return false
            return size == style.size
        }

        override fun hashCode(): Int {
            return Objects.hash(
                type,
                size
            )
        }

        companion object {
            fun parse(str: String?): Style {
                val s = str!!.uppercase(Locale.getDefault())
                // find() searches anywhere in the text, and the final .* alternative accepts any
                // suffix, so an unknown size still yields a known type.
                val matcher = Pattern.compile("(full|banner)(small|medium|large|xlarge|.*)", Pattern.CASE_INSENSITIVE)
                    .matcher(s)
                if (matcher.find()) {
                    // The groups come out upper-case because s was upper-cased, so they compare
                    // directly with the enum names.
                    val typeStr = matcher.group(1)
                    val sizeStr = matcher.group(2)

                    // For example, "BannerXLarge" becomes "BANNERXLARGE", with group 1 "BANNER"
                    // and group 2 "XLARGE", giving BANNER and XLARGE; "FullWide" gives FULL with
                    // an UNKNOWN size.
                    val styleType = Stream.of(*Type.entries.toTypedArray())
                        .filter { e -> typeStr == e.name }
                        .findFirst()
                        .orElse(Type.UNKNOWN)

                    val size = Stream.of(*Size.entries.toTypedArray())
                        .filter { e -> sizeStr == e.name }
                        .findFirst()
                        .orElse(Size.UNKNOWN)

                    return Style(styleType!!, size!!)
                }
                // Text that has neither prefix, such as STYLE_RSS_THUMBNAIL, ends up here.
                return Style(Type.UNKNOWN, Size.UNKNOWN)
            }
        }
    }

    companion object {

        /**
         * Known style values; only the Banner and Full ones map to a known Type in Style.parse.
         */
        const val STYLE_RSS_THUMBNAIL: String = "RSSThumbnail"
        const val STYLE_BANNER_SMALL: String = "BannerSmall"
        const val STYLE_BANNER_MEDIUM: String = "BannerMedium"
        const val STYLE_BANNER_LARGE: String = "BannerLarge"
        const val STYLE_BANNER_XLARGE: String = "BannerXLarge"

        const val STYLE_FULL_SMALL: String = "FullSmall"
        const val STYLE_FULL_MEDIUM: String = "FullMedium"
        const val STYLE_FULL_LARGE: String = "FullLarge"
        const val STYLE_FULL_XLARGE: String = "FullXLarge"

        private const val serialVersionUID = 563019479088462724L

    }
}
