/*
 * Shows a visual ad in the Live list as an ImageView spanning the display width, with its height
 * set to that width scaled by viewType.h over viewType.w. On each bind, the ad's visualUrl is
 * loaded through Universal Image Loader.
 */
package com.calravel.pma.feature.main.view.live

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.commons.android.util.Ui
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.pres.LiveItemViewType

class NewsRiverInlineAdVisualAdHolder(
    private val parent: ViewGroup,
    private val viewType: LiveItemViewType.NewsRiverImageAd
) : Holder<LiveItemViewType.NewsRiverImageAd, VisualAd>(
    ImageView(parent.context).apply {
        val displayWidthPixels = Ui.getDisplayWidthPixels(parent.context)
        /**
         * The height uses integer math, multiplying before dividing. For example, with a 1080 px
         * display, h 50 and w 320, the height is 50*1080/320 = 168 px, with the remainder dropped.
         */
        layoutParams = RecyclerView.LayoutParams(
            displayWidthPixels,
            viewType.h * displayWidthPixels / viewType.w
        )
    }
) {

    override fun onBind(item: VisualAd) {
        ImageLoader.getInstance().displayImage(item.visualUrl, itemView as ImageView)
    }
}
