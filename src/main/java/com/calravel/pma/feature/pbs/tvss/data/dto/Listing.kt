/*
 * Holds one scheduled broadcast: its text, start time, length and images, plus an image and
 * program marked transient. The copy constructor copies the other fields and images but leaves
 * image and program null. checkTime and finishTime need dateTime set first.
 */
package com.calravel.pma.feature.pbs.tvss.data.dto

import com.calravel.pma.common.rbm.entity.Program
import org.joda.time.DateTime

class Listing {
    @Transient
    internal var image: String? = null

    @Transient
    internal var program: Program? = null

    var title: String? = null
    var episode_title: String? = null
    var episode_description: String? = null
    var description: String? = null
    var start_time: String? = null
    var nola_root: String? = null
    var program_id: Int = 0
    var minutes: Int = 0
    var images: MutableList<Image>? = null
    var dateTime: DateTime? = null

    constructor()

    constructor(listing: Listing) {
        title = listing.title
        episode_title = listing.episode_title
        episode_description = listing.episode_description
        description = listing.description
        start_time = listing.start_time
        nola_root = listing.nola_root
        program_id = listing.program_id
        minutes = listing.minutes
        images = listing.images.orEmpty().map { Image(it) }.toMutableList()
        dateTime = listing.dateTime
    }

    override fun toString(): String {
        return "Listing{title='$title', start_time='$start_time', minutes=$minutes}"
    }

    // start_time holds hours in the first two characters, minutes after them
    val startTimeMinutes: Int
        get() {
            val hours = start_time!!.substring(0, 2).toInt()
            val minutes = start_time!!.substring(2).toInt()
            // For example, start_time "0930" gives 9 * 60 + 30 = 570.
            return hours * 60 + minutes
        }

    fun checkTime(time: DateTime): Boolean {
        // True when time lies in the half-open range from dateTime up to finishTime, so a 20:00
        // start lasting 30 minutes matches 20:00 but not 20:30.
        return (dateTime!!.compareTo(time) <= 0) and (time.compareTo(finishTime) < 0)
    }

    val finishTime: DateTime get() = dateTime!!.plusMinutes(minutes)
}
