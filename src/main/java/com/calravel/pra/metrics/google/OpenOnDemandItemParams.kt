/*
 * @JvmField makes each property a public field, and @field:Param annotates that field for the
 * dispatcher; stream_offset is an Int here.
 */
package com.calravel.pra.metrics.google

class OpenOnDemandItemParams(
    @JvmField @field:Param("station_id") val stationId: String?,
    @JvmField @field:Param("station_name") val stationName: String?,
    @JvmField @field:Param("program") val program: String?,
    @JvmField @field:Param("title") val title: String?,
    @JvmField @field:Param("stream_offset") val streamOffset: Int?,
    @JvmField @field:Param("format") val format: String?,
) : CommonParams()
