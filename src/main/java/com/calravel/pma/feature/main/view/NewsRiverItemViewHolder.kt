/*
 * Binds a SegmentShortInfo to a NewsRiverItemView. onBind delegates to bind, which sets the title,
 * image, cleaned HTML summary, date, audio and video flags, click handler and airing state on the
 * card.
 */
package com.calravel.pma.feature.main.view

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.calravel.R
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.feature.main.interactor.AiringState.Companion.airingState
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.view.live.Holder

class NewsRiverItemViewHolder(
    itemView: NewsRiverItemView,
    private val listener: NewsRiverItemAdapter.OnItemClickListener?,
    private val displayImageOptions: DisplayImageOptions?,
    private val hideDescription: Boolean
) : Holder<LiveItemViewType.NewsRiver, SegmentShortInfo>(itemView) {
    /**
     * A resource flag that hides the audio icon for every item when false, whatever hasAudio says.
     */
    private val showAudioIcon = itemView.resources.getBoolean(R.bool.showAudioIcon)
    /**
     * The lazy match ends each opening img tag at its first '>'; the tags are stripped so the HTML
     * parser never renders images inside the summary.
     */
    private val imgTagsRegex = Regex("</img>|<img.+?>")

    private fun String.toSpannableAsHtml(flags: Int = 0): Spanned = HtmlCompat.fromHtml(this, flags)

    override fun onBind(item: SegmentShortInfo) {
        bind(item)
    }

    fun bind(info: SegmentShortInfo) {
        (itemView as NewsRiverItemView).apply {
            setTitle(info.title)
            setImage(info.imageUrl, displayImageOptions)
            val text = if (hideDescription) {
                null
            } else {
                info.summary?.replace(imgTagsRegex, "")?.toSpannableAsHtml()
            }
            // The card treats an empty or null air-date label as having no subtitle, the same
            // value shown as the publication date.
            setText(text, info.airDateLabel.isNullOrEmpty())

            setDisplayAudioIcon(showAudioIcon && info.hasAudio)
            setPubDate(info.airDateLabel)
            setVideoIconDisplayed(info.hasVideo)

            // The listener is set again on each bind so the handler refers to the item now shown.
            if (listener != null) {
                setOnClickListener { listener.onItemClick(info) }
            }
            // Set last; the setter updates the read-more label and refreshes the drawable state.
            airingState = info.airingState()
        }
    }
}
