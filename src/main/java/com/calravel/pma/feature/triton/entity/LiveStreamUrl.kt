/*
 * Mutable holder whose parts all start null; Triton.parse returns one, or null.
 */
package com.calravel.pma.feature.triton.entity

/**
 * Parts of a Triton live stream URL.
 */
class LiveStreamUrl {
    var baseUrl: String? = null
    var mountPoint: String? = null
    var fileExtension: String? = null
    var urlQuery: String? = null
    var urlFragment: String? = null
}
