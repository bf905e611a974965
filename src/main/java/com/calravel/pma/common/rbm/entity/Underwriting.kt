/*
 * Models an underwriting campaign bound from XML by Simple XML, with a lenient root that skips
 * unknown elements. campaign-name and allow-skip carry no required=false, so Simple XML rejects a
 * document lacking them. The has predicates combine prerollType with the preroll URL or the visual
 * ad list to tell which kind of preroll or visual ad can be shown, and extras wraps this object
 * lazily on first access.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.data.DateTimeConverter
import com.calravel.pma.common.rbm.data.PrerollTypeConverter
import com.calravel.pma.common.rbm.data.extra.UnderwritingExtra
import java.io.Serializable
import org.joda.time.DateTime
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(strict = false)
class Underwriting : Serializable {

    @field:Element(name = "underwriting-id", required = false)
    var underwritingId: String = ""       //Unique Id for Underwriting

    @field:Element(name = "campaign-name")
    var campaignName: String = ""

    @field:Element(name = "start-campaign", required = false)
    @field:Convert(DateTimeConverter::class)
    var startCampaignDate: DateTime? = null

    @field:Element(name = "end-campaign", required = false)
    @field:Convert(DateTimeConverter::class)
    var endCampaignDate: DateTime? = null

    @field:Element(name = "display-duration", required = false)
    var displayDuration: Int = 0

    @field:Element(name = "frequency", required = false)
    var frequency: Int? = null

    @field:Element(name = "stream-ad-id", required = false)
    var streamAdId: String? = null

    @field:Element(name = "allow-skip")
    var allowSkip: Boolean = false

    @field:Element(name = "preroll-url", required = false)
    var prerollUrl: String? = null       //Audio Asset Url

    @field:Element(name = "preroll-type", required = false)
    @field:Convert(PrerollTypeConverter::class)
    var prerollType: PrerollType? = null

    /**
     * Starts as an empty list so the predicates below always have a list to scan.
     */
    @field:ElementList(name = "visual-ads", entry = "visual-ad", type = VisualAd::class, required = false)
    var visualAds: MutableList<VisualAd> = arrayListOf()

    fun findVisualAdsByStyle(style: String): List<VisualAd> {
        // Exact, case-sensitive comparison against each ad's style.
        return visualAds.filter { visualAd -> visualAd.style == style }
    }

    fun hasAudioPreroll(): Boolean {
        // Elvis binds tighter than &&, so this needs the Audio type and a non-null, non-empty URL;
        // a null URL gives false.
        return prerollType === PrerollType.Audio && prerollUrl?.isNotEmpty() ?: false
    }

    fun hasVideoPreroll(): Boolean {
        // The Video type alone is not enough; at least one visual ad must also be present.
        return prerollType === PrerollType.Video && hasAnyVisualAd()
    }

    fun hasAnyVisualAd(): Boolean {
        return LangUtils.isNotEmpty(visualAds)
    }

    fun hasFullVisualAd(): Boolean {
        return com.annimon.stream.Stream.of(visualAds).anyMatch { it.isFull() }
    }

    fun hasBannerVisualAd(): Boolean {
        return com.annimon.stream.Stream.of(visualAds).anyMatch { it.isBanner() }
    }

    enum class PrerollType {
        Amperwave,
        Audio,
        Video
    }

    val extras by lazy { UnderwritingExtra(this) }

    companion object {
        /**
         * Fixes the serialized form's version so Java deserialization checks against this value
         * rather than a computed one.
         */
        private const val serialVersionUID = 563019479088462725L

        const val PORTRAIT = "Portrait"
        const val LANDSCAPE = "Landscape"
    }
}
