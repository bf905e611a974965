/*
 * Holds display data for one segment. When the image URL base points at the doubleclick gampad
 * path, imageUrl and summary both gain a "&c=" suffix taken from UID_RND. That suffix stays empty
 * until generateNextDfpUid is called, and each later call replaces it. The copy extension rebuilds
 * from constructor values, so a copy starts with an empty suffix.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.commons.lang.Randoms
import java.time.ZonedDateTime
import java.util.Date

open class SegmentShortInfo(
    val internalId: Long,
    val title: String?,
    private val imageUrlBase: String?,
    val hasAudio: Boolean,
    val hasVideo: Boolean,
    val categories: Set<String>,
    val category: String?,
    val selected: Boolean,
    val _summary: String?,
    val startDate: ZonedDateTime?,
    val endDate: ZonedDateTime?,
    val airDate: Date?,
    val airDateLabel: String? = null,
) {

    /**
     * Computed once from imageUrlBase, and it also decides whether the summary gets the suffix.
     */
    private val dfp = isDfpUrl(imageUrlBase)
    /**
     * Until the first generateNextDfpUid call this is empty, so imageUrl equals imageUrlBase.
     */
    private var dfpUidUrlPart: String = ""

    val imageUrl: String?
        get() = if (dfp) {
            "$imageUrlBase$dfpUidUrlPart"
        } else {
            imageUrlBase
        }

    val summary: String?
        get() = if (dfp) {
            "$_summary$dfpUidUrlPart"
        } else {
            _summary
        }

    /**
     * Has no effect on segments whose image URL is not a DFP URL.
     */
    fun generateNextDfpUid() {
        if (dfp) {
            updateDfpUidUrlPart()
        }
    }

    private fun updateDfpUidUrlPart() {
        dfpUidUrlPart = "&c=${UID_RND.next()}"
    }

    companion object {

        private const val TAG: String = "SegmentShortInfo"

        /**
         * Declared inside the companion, so it can read the private imageUrlBase. It does not
         * carry over the current suffix.
         */
        fun SegmentShortInfo.copy(
            internalId: Long = this.internalId,
            title: String? = this.title,
            imageUrlBase: String? = this.imageUrlBase,
            hasAudio: Boolean = this.hasAudio,
            hasVideo: Boolean = this.hasVideo,
            categories: Set<String> = this.categories,
            category: String? = this.category,
            selected: Boolean = this.selected,
            _summary: String? = this._summary,
            startDate: ZonedDateTime? = this.startDate,
            endDate: ZonedDateTime? = this.endDate,
            airDate: Date? = this.airDate,
            airDateLabel: String? = this.airDateLabel,
        ): SegmentShortInfo = SegmentShortInfo(
            internalId = internalId,
            title = title,
            imageUrlBase = imageUrlBase,
            hasAudio = hasAudio,
            hasVideo = hasVideo,
            categories = categories,
            category = category,
            selected = selected,
            _summary = _summary,
            startDate = startDate,
            endDate = endDate,
            airDate = airDate,
            airDateLabel = airDateLabel,
        )
        
        /**
         * Shared by every instance, so the suffixes of all segments come from one sequence.
         */
        private val UID_RND: Randoms.RndSeq<String> = Randoms.onAlphabet("0123456789", 9)
        internal fun isDfpUrl(str: String?): Boolean {
            // A null string counts as not DFP.
            return str?.contains("pubads.g.doubleclick.net/gampad") == true
        }
    }

}
