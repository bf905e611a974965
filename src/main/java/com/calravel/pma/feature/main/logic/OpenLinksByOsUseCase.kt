/*
 * Decides whether clicked links open in the external browser.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.common.rbm.entity.Station

/**
 * True if either the primary station or the given station sets openClickInBrowser.
 */
internal fun openLinkInBrowserStationOverride(station: Station? = null): Boolean =
    (App.ctx()!!.model().primaryStation?.openClickInBrowser ?: false) || (station?.openClickInBrowser ?: false)

/**
 * Segment links also open in the browser when the newsWebLinkOpenBrowser resource is true.
 */
internal fun openLinkInBrowserStationOverrideForSegment(station: Station? = null): Boolean =
    openLinkInBrowserStationOverride(station) || Res.bool(R.bool.newsWebLinkOpenBrowser)
