/*
 * Season attributes: ordinal defaulting to 0, a reassignable title and a long description.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs

data class Season(
    @JvmField val ordinal: Int = 0,
    @JvmField var title: String? = null,
    val description_long: String? = null
)
