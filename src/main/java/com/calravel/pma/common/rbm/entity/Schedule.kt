/*
 * Holds one schedule entry read from XML, with clock times kept as raw strings and the program
 * nested as a full Program element.
 */
package com.calravel.pma.common.rbm.entity

import kotlinx.datetime.LocalDate
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "schedule", strict = false)
class Schedule {
    /**
     * Not bound from XML, so it must be assigned before toString or any read, or Kotlin throws for
     * an uninitialized property.
     */
    lateinit var day: LocalDate

    @field:Element(name = "id", required = false)
    var id = 0

    @field:Element(name = "station-id", required = false)
    var stationId = 0

    @field:Element(name = "start-clock-time", required = false)
    var startTime: String? = null

    @field:Element(name = "end-clock-time", required = false)
    var endTime: String? = null

    @field:Element(name = "program", required = false)
    var program: Program? = null

    override fun toString(): String {
        return "Schedule(day=$day, id=$id, stationId=$stationId, startTime=$startTime, endTime=$endTime, program=$program)"
    }
}
