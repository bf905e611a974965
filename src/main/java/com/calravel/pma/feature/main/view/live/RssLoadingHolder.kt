/*
 * Shows a loading placeholder row for RSS content. The holder builds its view in code instead of
 * inflating a layout: a full-width FrameLayout whose height comes from a dimension resource, with
 * a spinner centred inside it. When the holder is created, it resolves a view model through a
 * delegate.
 */
package com.calravel.pma.feature.main.view.live

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.calravel.R
import com.calravel.commons.recyclerview.lifecycle.ui.ViewEntryViewModelProviderDelegate
import com.calravel.pma.feature.main.pres.LiveItemViewType
import com.calravel.pma.feature.main.pres.RssLoadingRequest
import com.calravel.pma.feature.main.pres.RssLoadingViewModel

internal class RssLoadingHolder(parent: ViewGroup) :
    Holder<LiveItemViewType.RssLoading, RssLoadingRequest>(
        FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.medium_rect_height)
            )

            addView(
                ProgressBar(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                }
            )
        }
    ) {

    val vm by ViewEntryViewModelProviderDelegate(RssLoadingViewModel::class, this)

    override fun onCreate() {
        // Reading the delegated property runs the delegate's getValue here, so the view model is
        // resolved as soon as the holder is created rather than on some later first use.
        vm
    }

}
