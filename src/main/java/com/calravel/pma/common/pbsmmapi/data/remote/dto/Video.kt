/*
 * Holds one video rendition (a profile name paired with a URL) plus the known profile names as
 * constants.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto

data class Video(
    @JvmField var profile: String? = null,
    @JvmField var url: String? = null
) {
    /**
     * Pairs such as hls-16x9-720p and hls-720p-16x9 differ only in word order, so matching a
     * profile against one constant will not match the other spelling.
     */
    companion object {
        const val PROFILE_MIRROR_MPEG4_500 = "mirror-mpeg-4-500kbps"
        const val PROFILE_MP4_16x9_BASELINE = "mp4-16x9-baseline"
        const val PROFILE_MP4_16x9_720P = "mp4-16x9-720p"
        const val PROFILE_MP4_800K_16x9 = "mp4-800k-16x9"
        const val PROFILE_MP4_720P_16x9 = "mp4-720p-16x9"
        const val PROFILE_MP4_BASELINE_16x9 = "mp4-baseline-16x9"
        const val PROFILE_HLS_16x9_1080P = "hls-16x9-1080p"
        const val PROFILE_HLS_1080P_16x9 = "hls-1080p-16x9"
        const val PROFILE_HLS_16x9_720P = "hls-16x9-720p"
        const val PROFILE_HLS_720P_16x9 = "hls-720p-16x9"
        const val PROFILE_HLS_4x3_720p = "hls-4x3-720p"
        const val PROFILE_IPAD_16x9 = "ipad-16x9"
        const val PROFILE_IPAD_4x3 = "ipad-4x3"
        const val PROFILE_IPHONE_16x9 = "iphone-16x9"
        const val PROFILE_IPHONE_4x3 = "iphone-4x3"
    }
}
