package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.calravel.R
import com.calravel.pma.common.rbm.data.getMainDisplayFeatures
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.NewsRiverItemAdapter
import com.calravel.pma.feature.main.view.NewsRiverItemViewHolder
import com.calravel.pma.feature.main.view.NewsRiverPageFragment

/**
 * Builds the holder for a news river row; the row style and the station layout's display style
 * pick the item view, and the layout's display features decide whether descriptions are hidden.
 */
internal fun NewsRiverItemViewHolder(parent: ViewGroup, viewType: LiveItemViewType.NewsRiver): NewsRiverItemViewHolder =
    parent.context.run {
        NewsRiverItemViewHolder(
            NewsRiverItemAdapter.createNewsRiverItemView(
                this,
                viewType.style,
                viewType.stationLayout.displayStyle.displayStyle,
            ),
            NewsRiverPageFragment.onItemClickListener(this, viewType.stationLayout),
            createNewsRiverDisplayImageOptions(),
            hideNewsRiverDescription = getMainDisplayFeatures(viewType.stationLayout)
                .contains(DisplayFeature.HideNewsRiverDescription),
        )
    }

/**
 * A fresh options object on each call; images that fail to load show the no_image drawable.
 */
fun createNewsRiverDisplayImageOptions(): DisplayImageOptions =
    DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.no_image)
        .build()
