/*
 * Simple XML binding for a schedules reply: unknown elements are ignored, and schedule entries sit
 * directly under the root.
 */
package com.calravel.rbm.impl

import com.calravel.pma.common.rbm.entity.Schedule
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
/** Raw XML for schedules response.  */
internal class SchedulesResponse {
  @field:ElementList(name = "list", inline = true)
  var schedules: MutableList<Schedule> = ArrayList()
}
