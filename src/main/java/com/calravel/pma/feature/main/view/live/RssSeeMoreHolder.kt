/*
 * Holds the "see more" row shown after RSS items. Each bind wires the row's icon so that a tap
 * navigates using a data provider built from the bound station layout.
 */
package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup
import android.widget.ImageView

import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.presenter.StationLayoutRssSeeMoreViewDataProvider
import com.calravel.pma.feature.main.view.onClickNavigate

internal class RssSeeMoreHolder(parent: ViewGroup) :
    Holder<LiveItemViewType.RSS_SEE_MORE, StationLayout>(
        parent.inflate(R.layout.item_live_rss_see_more)
    ) {

    private val iconShowMore = itemView.requireViewByIdCompat<ImageView>(R.id.show_more_icon)

    override fun onBind(item: StationLayout) {
        // setOnClickListener replaces any earlier listener, so a recycled holder navigates for the
        // layout it was most recently bound to.
        iconShowMore.setOnClickListener(
            onClickNavigate(
                StationLayoutRssSeeMoreViewDataProvider(item),
                StationLayoutRssSeeMoreViewDataProvider::onClick
            )
        )
    }

}
