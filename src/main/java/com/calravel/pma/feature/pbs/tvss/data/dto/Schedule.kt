package com.calravel.pma.feature.pbs.tvss.data.dto

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class Schedule {
    var feeds: MutableList<Feed>? = null

    private var _date: DateTime? = null

    var date: DateTime?
        get() = _date
        set(date) {
            // The stored date is cut to midnight, but listing times are built from the date
            // exactly as passed in. Requires feeds and every feed's listings to be non-null.
            _date = date!!.withTimeAtStartOfDay()
            updateFeedsDates(date)
        }

    constructor()

    constructor(schedule: Schedule) {
        // The date is copied directly, so the setter is skipped and listing dateTimes are carried
        // over by the Listing copy.
        _date = schedule._date
        feeds = schedule.feeds.orEmpty().map { Feed(it) }.toMutableList()
    }

    fun copy(): Schedule {
        return Schedule(this)
    }

    // Resolves each listing's start time in its feed's time zone, then converts to the device zone
    private fun updateFeedsDates(date: DateTime) {
        for (feed in feeds!!) {
            // The requested calendar date is kept in the feed's own zone, so the listing's clock
            // time is applied to that day there.
            val zonedDate = date.withZoneRetainFields(DateTimeZone.forID(feed.timezone))

            for (listing in feed.listings!!) {
                val hour = listing.start_time!!.substring(0, 2).toInt()
                val minute = listing.start_time!!.substring(2).toInt()

                val dateTime = zonedDate
                    .withHourOfDay(hour)
                    .withMinuteOfHour(minute)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0)

                // Stored in the device's default zone; the instant stays the same.
                listing.dateTime = dateTime.toDateTime(DateTimeZone.getDefault())
            }
        }
    }

    override fun toString(): String {
        return "Schedule{feeds=$feeds}"
    }

    private fun searchFeedByShortName(channelId: String): Feed? {
        // Returns the first feed whose short_name matches; throws if feeds is null.
        return feeds!!.firstOrNull { it.short_name == channelId }
    }

    fun searchFeedListingsByShortName(channelId: String): MutableList<Listing>? {
        val feed = searchFeedByShortName(channelId)
        return if (feed != null) feed.listings else null
    }
}
