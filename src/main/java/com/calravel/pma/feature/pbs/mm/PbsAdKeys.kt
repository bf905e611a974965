/*
 * Holds string keys for metadata entries about a PBS show, asset, ad index and ad layout; each
 * key's value equals its own name.
 */
package com.calravel.pma.feature.pbs.mm

@Suppress("PropertyName")
object PbsAdKeys {
    const val METADATA_KEY_PBS_SHOW_SLUG = "METADATA_KEY_PBS_SHOW_SLUG"
    const val METADATA_KEY_PBS_ASSET_SLUG = "METADATA_KEY_PBS_ASSET_SLUG"

    const val METADATA_KEY_PBS_SHOW_TITLE = "METADATA_KEY_PBS_SHOW_TITLE"
    const val METADATA_KEY_PBS_ASSET_TITLE = "METADATA_KEY_PBS_ASSET_TITLE"

    const val METADATA_KEY_AD_INDEX = "METADATA_KEY_AD_INDEX"

    const val METADATA_KEY_AD_LAYOUT = "METADATA_KEY_AD_LAYOUT"
}
