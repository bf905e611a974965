/*
 * Mutable attribute set for a media asset. It holds descriptive text, duration, images, chapters,
 * the parent tree, player code, and availability windows and video lists keyed per Availability
 * value. ParentTree can turn itself into a plain map for callers that expect one.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto.attrs

import com.calravel.pma.common.pbsmmapi.data.remote.Api
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Availability
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Image
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Video
import java.util.EnumMap

data class Asset(
    @JvmField var chapters: List<Chapter>? = null,
    @JvmField var description_long: String? = null,
    var description_short: String? = null,
    @JvmField var duration: Int = 0,
    @JvmField var images: List<Image>? = null,
    @JvmField var legacy_tp_media_id: String? = null,
    @JvmField var object_type: Api.AssetType? = null,
    @JvmField var parent_tree: ParentTree? = null,
    @JvmField var player_code: String? = null,
    @JvmField var slug: String? = null,
    @JvmField var title: String? = null,
    @JvmField var availability_window: Availability? = null,
    @JvmField var availabilities: EnumMap<Availability, Availability.Window>? = null,
    @JvmField var videos: EnumMap<Availability, List<Video>>? = null,
) {
    data class Chapter(
        @JvmField val start: Double = 0.0
    )

    data class ParentTree(
        val id: String? = null,
        @JvmField val type: Api.DataType? = null,
        @JvmField val attributes: Map<String, Any>? = null
    ) {
        /**
         * Always yields exactly three entries; a null id, type or attributes is stored as a null
         * value rather than left out.
         */
        fun asMap(): Map<String, Any?> {
            val result: MutableMap<String, Any?> = mutableMapOf()
            result["id"] = id
            result["type"] = type
            result["attributes"] = attributes
            return result
        }
    }
}
