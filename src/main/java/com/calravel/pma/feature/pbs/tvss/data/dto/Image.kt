/*
 * Mutable image record whose copy constructor duplicates its image, ratio and external_profile
 * values.
 */
package com.calravel.pma.feature.pbs.tvss.data.dto

class Image {
    var image: String? = null
    var ratio: String? = null
    var external_profile: String? = null

    constructor()

    constructor(image: Image) {
        this.image = image.image
        ratio = image.ratio
        external_profile = image.external_profile
    }
}
