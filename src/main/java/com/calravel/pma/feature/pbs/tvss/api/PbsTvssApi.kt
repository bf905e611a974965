/*
 * Feature entry point whose single member is the schedule manager.
 */
package com.calravel.pma.feature.pbs.tvss.api

import com.calravel.pma.feature.pbs.tvss.ScheduleManager

/**
 * What the PBS TV schedule feature hands out to the rest of the app.
 */
interface PbsTvssApi {
    val scheduleManager: ScheduleManager
}
