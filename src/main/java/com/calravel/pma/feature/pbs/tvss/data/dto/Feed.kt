/*
 * Holds one channel feed's names, time zone and listings, with a constructor that copies another
 * feed.
 */
package com.calravel.pma.feature.pbs.tvss.data.dto

class Feed {
    var listings: MutableList<Listing>? = null
    var short_name: String? = null
    var full_name: String? = null
    var timezone: String? = null

    constructor()

    constructor(feed: Feed) {
        short_name = feed.short_name
        full_name = feed.full_name
        timezone = feed.timezone
        // Null listings copy as an empty list, and each Listing is copied rather than shared.
        listings = feed.listings.orEmpty().map { Listing(it) }.toMutableList()
    }

    override fun toString(): String {
        return "Feed{listings=$listings, short_name='$short_name', full_name='$full_name', timezone='$timezone'}"
    }
}
