/*
 * Episode attributes: ordinal, title, long description and a reassignable wrapped array of assets;
 * ordinal defaults to 0 when absent.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs

import com.calravel.pma.common.pbsmmapi.data.remote.dto.Response

data class Episode(
    @JvmField val ordinal: Int = 0,
    @JvmField val title: String? = null,
    @JvmField var assets: Response.Array<Asset>? = null,
    val description_long: String? = null
)
