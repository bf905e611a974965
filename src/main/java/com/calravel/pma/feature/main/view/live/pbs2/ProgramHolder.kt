/*
 * Binds a Cell.Program to its item view. It tags the view with the listing so a click handler can
 * read it back, and highlights the background when the listing covers the current time. It fills
 * in the title and description, then rebuilds a row of images with one ImageView per half hour of
 * running time. Every image shows the same listing picture after the element overlay is applied
 * and it is resized to 16:9. The pictures load asynchronously through the shared ImageLoader, with
 * memory and disk caching.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.databinding.PbsVisualGridV2ItemProgramBinding
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.pbs.tvss.ScheduleManager
import org.joda.time.DateTime

internal class ProgramHolder(
    parent: ViewGroup,
    private val elementOverlayImage: ElementOverlay
) : CellHolder<PbsVisualGridV2ItemProgramBinding, Cell.Program>(parent, PbsVisualGridV2ItemProgramBinding::inflate) {

    /**
     * An empty URI and a failed load both fall back to the same placeholder drawable.
     */
    private val mDisplayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.pbs_no_image_available)
        .showImageOnFail(R.drawable.pbs_no_image_available)
        .build()
    private val highlightBgColor = itemView.resources.getColor(R.color.pbs_visual_current_program_highlight)

    override fun bind(data: Cell.Program) {
        val listing = data.listing
        // ScheduleAdapter's click listener reads the listing back from this tag and throws if it
        // is not a Listing.
        itemView.tag = listing
        val time = DateTime.now()
        // The highlight is decided only at bind time, so it stays as it is until the item is bound
        // again.
        if (listing.checkTime(time)) {
            itemView.setBackgroundColor(highlightBgColor)
        } else {
            itemView.setBackgroundColor(Color.WHITE)
        }
        with(binding) {
            visualTitle.text = data.listing.title
            // TextUtils.isEmpty treats null and "" alike, so the general description is used
            // whenever the episode description is missing.
            visualDescription.text =
                if (!TextUtils.isEmpty(listing.episode_description)) listing.episode_description else listing.description
            val minutes = listing.minutes
            // Integer division: 30 minutes or less gives 1 image, 45 gives 1, 60 gives 2 and 90
            // gives 3.
            val count = if (minutes <= 30) 1 else minutes / 30
            val layoutInflater = LayoutInflater.from(itemView.context)
            // A recycled view still holds the images of its previous listing, so they are cleared
            // before new ones are added.
            visualImages.removeAllViews()
            for (position in 0 until count) {
                val iv = layoutInflater.inflate(
                    R.layout.pbs_visual_grid_v2_item_image,
                    visualImages,
                    false
                ) as ImageView
               val url = ScheduleManager.getImage(listing)
                val finallayImage = elementOverlayImage.resolve(url)
                ImageLoader.getInstance().displayImage(
                    Resizer.createResizerUriOrNull(finallayImage, Size.Ratio16x9),
                    iv,
                    mDisplayImageOptions
                )
                visualImages.addView(iv)
            }
        }

    }
}
