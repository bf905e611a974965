/*
 * Groups the concrete Response subclasses, one per payload shape: Assets, Episodes and Seasons
 * carry arrays, while Show and Asset carry one value.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto

import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Episode
import com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Season

object Responses {
    class Assets : Response<Response.Array<com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Asset>>()
    class Episodes : Response<Response.Array<Episode>>()
    class Seasons : Response<Response.Array<Season>>()

    class Show : Response<Response.Value<com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Show>>()
    class Asset : Response<Response.Value<com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs.Asset>>()
}
