/*
 * Builds the title-row view data for a station layout and routes clicks on that row.
 * isEligibleToBeShown decides whether the row appears at all. invoke asks
 * ClickFeedTitleToShowMoreUseCase whether the title and the see-more button each get a click
 * token. onClick unwraps either token and reuses the see-more navigation, so both targets open the
 * same screen.
 */
package com.calravel.pma.feature.main.presenter

import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.main.logic.ClickFeedTitleToShowMoreUseCase

object StationLayoutTitleViewDataProvider {

    /**
     * For example, a layout of type "Favorite" is hidden even when it has a title. Any other
     * layout needs shouldDisplayTitle to be true and a headerTitle with at least one
     * non-whitespace character.
     */
    fun isEligibleToBeShown(stationLayout: StationLayout): Boolean {
        return stationLayout.layoutType != "Favorite" &&
                stationLayout.shouldDisplayTitle &&
                !stationLayout.headerTitle.isNullOrBlank()
    }

    interface OnClickToken

    private class OnClickTokenImpl(val stationLayout: StationLayout) : OnClickToken

    /**
     * Each token is null when its use-case check returns false.
     */
    data class ViewData(
        val title: String,
        val titleOnClickToken: OnClickToken?,
        val buttonSeeMore: OnClickToken?
    )

    operator fun invoke(stationLayout: StationLayout, actuallyHasMore: Boolean): ViewData {

        val hasSeeMore = with(ClickFeedTitleToShowMoreUseCase) { stationLayout.getHasSeeMore() }
        val hasMoreToShowInTitle = with(ClickFeedTitleToShowMoreUseCase) { stationLayout.hasMoreToShowInTitle(actuallyHasMore) }

        return ViewData(
            title = stationLayout.headerTitle.orEmpty(),
            titleOnClickToken = if (hasMoreToShowInTitle) OnClickTokenImpl(stationLayout) else null,
            buttonSeeMore = if (hasSeeMore) OnClickTokenImpl(stationLayout) else null,
        )
    }

    fun onClick(onClickToken: OnClickToken): NavigationRequest {
        // Only tokens created by this object's invoke are accepted; tokens from
        // StationLayoutRssSeeMoreViewDataProvider are a different class and fail the cast.
        val stationLayout = (onClickToken as OnClickTokenImpl).stationLayout
        return StationLayoutRssSeeMoreViewDataProvider.navigationSeeMore(stationLayout)
    }

}
