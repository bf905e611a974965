/*
 * Decides whether a station layout shows a "see more" message and where it goes. The layout must
 * qualify through its display features and its type. The position comes from a string resource,
 * read once into SeeMorePosition. The two has-more functions combine the caller's knowledge that
 * more content exists with both checks, so each needs all three to be true.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.App
import com.calravel.R
import com.calravel.pma.common.rbm.data.displayFeatures
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.StationLayout
import kotlin.LazyThreadSafetyMode

object ClickFeedTitleToShowMoreUseCase {

    /**
     * NONE mode skips synchronization, so first access must come from a single thread. App.ctx()
     * must be non-null at that moment, or the !! throws.
     */
    private val seeMorePosition: Lazy<SeeMorePosition?> = lazy(LazyThreadSafetyMode.NONE) {

        val context = App.ctx()!!
        val text = context.resources.getString(R.string.stationLayoutFullContentMessageLocation)
        try {
            SeeMorePosition.valueOf(text)
        }
        catch (e: IllegalArgumentException) {
            // Resource text that matches neither enum name gives null, which makes both has-more
            // functions return false.
            null
        }
    }

    fun StationLayout.getHasSeeMore(): Boolean {

        return when {

            displayFeatures.contains(DisplayFeature.HideFullContentMessage) ->
                false

            // Only fit-width RSS layouts with a positive vertical count qualify, and
            // HideFullContentMessage above overrides even these.
            this.layoutType == "RSS" &&
                    this.isFitWidth &&
                    this.verticalCount > 0 ->
                true

            else ->
                false
        }
    }

    fun StationLayout.hasMoreToShowInTitle(
        actuallyHasMore: Boolean,
    ): Boolean {
        return actuallyHasMore &&
                getHasSeeMore() &&
                getSeeMorePosition() == SeeMorePosition.SectionHeader
    }

    fun StationLayout.hasMoreToShowBelowLeft(
        actuallyHasMore: Boolean,
    ): Boolean {
        return actuallyHasMore &&
                getHasSeeMore() &&
                getSeeMorePosition() == SeeMorePosition.BelowLeft
    }

    private fun getSeeMorePosition(): SeeMorePosition? = seeMorePosition.value

    private enum class SeeMorePosition {
        SectionHeader,
        BelowLeft,
    }
}
