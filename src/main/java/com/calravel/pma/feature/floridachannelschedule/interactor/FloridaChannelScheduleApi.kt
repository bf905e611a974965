/*
 * Turns a schedule url into items of the caller's type. The client fetches the body as a string
 * and Parser reads it, then each channel in data expands into its entries and mapper converts each
 * ScheduleEntry into a T.
 */
package com.calravel.pma.feature.floridachannelschedule.interactor

import com.calravel.pma.core.network.model.HttpClient
import com.calravel.pma.core.network.model.getString
import com.calravel.pma.feature.floridachannelschedule.data.Parser
import com.calravel.pma.feature.floridachannelschedule.data.toFeedEntries

/**
 * Downloads the schedule JSON at a feed url and maps every entry of every channel.
 */
class FloridaChannelScheduleApi<T>(
    private val client: HttpClient,
    private val mapper: (ScheduleEntry) -> T,
) {
    /**
     * A null body from the client throws IllegalArgumentException through requireNotNull instead
     * of giving an empty list.
     */
    fun load(url: String): List<T> =
        Parser().parse(requireNotNull(client.getString(url)))
            .data
            .flatMap { it.toFeedEntries() }
            .map(mapper)
}
