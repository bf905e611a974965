/*
 * Hosts a single UnderwritingWebView that fills the width at its content height, and passes each
 * setUnderwriting call straight to it with the same underwriting, placement metrics and
 * forceReload flag. forceReload defaults to false for callers that leave it out.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.feature.main.logic.AdPlacementMetrics

/**
 * Underwriting banner slot: shows the given underwriting in an [UnderwritingWebView].
 */
class UnderwritingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val webView = UnderwritingWebView(context)

    init {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setUnderwriting(underwriting: Underwriting, adPlacementMetrics: AdPlacementMetrics, forceReload: Boolean = false) {
        webView.setUnderwriting(underwriting, adPlacementMetrics, forceReload)
    }
}
