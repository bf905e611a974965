/*
 * Same layout as the on-demand parameters, but with section_name in place of program and
 * stream_offset sent as a String; every value may be null.
 */
package com.calravel.pra.metrics.google

class OpenSectionItemParams(
    @JvmField @field:Param("station_id") val stationId: String?,
    @JvmField @field:Param("station_name") val stationName: String?,
    @JvmField @field:Param("section_name") val sectionName: String?,
    @JvmField @field:Param("title") val title: String?,
    @JvmField @field:Param("stream_offset") val streamOffset: String?,
    @JvmField @field:Param("format") val format: String?,
) : CommonParams()
