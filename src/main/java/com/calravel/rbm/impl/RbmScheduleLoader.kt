/*
 * Fetches one station's schedules for a day from the v2 schedules endpoint, with the date in basic
 * ISO form. It stamps the requested day onto each Schedule, modifying the parsed list in place
 * before returning it.
 */
package com.calravel.rbm.impl

import com.calravel.common.ktx.kotlinx.datetime.formatBasicIsoDate
import com.calravel.pma.common.rbm.entity.Schedule
import kotlinx.datetime.LocalDate

object RbmScheduleLoader {
  fun loadSchedules(baseUrl: String, stationId: Int, day: LocalDate): List<Schedule> {
    val formattedDate = formatBasicIsoDate(day)
    val response = SimpleXmlHttpClient.doRequest(
      SchedulesResponse::class.java, "$baseUrl/v2/stations/$stationId/schedules.xml?date=$formattedDate"
    )
    val schedules = response.schedules
    schedules.forEach { it.day = day }
    return schedules
  }
}
