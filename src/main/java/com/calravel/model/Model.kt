/*
 * Declares the application's data facade: login state, RBM API access, the station list and the
 * live station choice, per-station layouts, segment feeds, favorites and underwriting, all through
 * property and method signatures whose nullability callers must respect.
 */
package com.calravel.model

import com.calravel.commons.lang.LangUtils
import com.calravel.model.entity.StationGroup
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.feature.favorites.entity.FavoriteManager
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.registration.entity.RegistrationModel
import com.calravel.pma.feature.triton.entity.Triton
import com.calravel.rbm.RbmApi
import com.calravel.rbm.api.RbmWebApi

interface Model {

    val triton: Triton?
    val registration: RegistrationModel
    val isUserAuthorized: Boolean
    val isRbmUserAuthorized: Boolean

    @Deprecated("use rbmWebApi")
    val rbmApi: RbmApi
    val rbmWebApi: RbmWebApi

    /**
     * The annotation puts the checked exception on the getter, so Java callers must catch it, and
     * the result may still be null.
     */
    @get:Throws(LangUtils.ApplicationErrorException::class)
    val primaryStation: Station?

    // FIXME station index?
    var liveSelectedStation: Station
    val liveSelectedStationIndex: Int

    val stations: List<Station>
    fun getStation(id: Int): Station

    fun getLiveStationLayouts(station: Station): List<StationLayout>
    val stationGroup: StationGroup
    val childSecurity: ChildSecurity

    /**
     * Load segments. Result items may have links to other (nested) lists of segments.
     */
    fun loadSegments(parentStation: Station?, stationLayout: StationLayout): SegmentFeed
    /**
     * Overload that loads a feed straight from a URL, such as a link to a nested segment list.
     */
    fun loadSegments(url: String): SegmentFeed

    /**
     * May return null, so callers must handle a segment that cannot be found.
     */
    fun getSegment(info: SegmentShortInfo): Segment?
    fun getFavoriteManager(station: Station): FavoriteManager
    fun hasAuthenticatedContent(): Boolean

    fun getUnderwriting(station: Station, stationLayout: StationLayout): Underwriting?

}
