package com.calravel.pma.feature.triton.entity

/**
 * Parsed Sideband Metadata (Ads Related URLs etc)

 * {
 * "parameters": {
 * "altbroadcaststream": "mt1",
 * "ad_url": "Info.aspx?ID=3",
 * "ad_vast": "vastinline-2016-05-25z20-33-16-mt2.xml",
 * "cue_time_duration": 95000
 *
 *
 * }
 * }
 */
class SidebandMetadata {
    /**
     * Null when the metadata carries no "parameters" object.
     */
    var parameters: Parameters? = null

    /**
     * Field names use snake_case so they match the JSON keys shown above.
     */
    class Parameters {
        var ad_url: String? = null
        var ad_id: String? = null
        var ad_vast: String? = null
        var ad_vast_url: String? = null
        /**
         * In the example above this is 95000; null when the key is absent.
         */
        var cue_time_duration: Int? = null
    }
}
