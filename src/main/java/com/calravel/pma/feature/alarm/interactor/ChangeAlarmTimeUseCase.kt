/*
 * Hilt builds it by constructor injection, and invoking it passes the time to
 * AlarmService.saveAlarmTime and returns whatever that returns.
 */
package com.calravel.pma.feature.alarm.interactor

import com.calravel.pma.feature.alarm.data.AlarmService

import java.time.LocalTime

import javax.inject.Inject

class ChangeAlarmTimeUseCase @Inject constructor(private val alarmService: AlarmService) {

    operator fun invoke(time: LocalTime) = alarmService.saveAlarmTime(time)
}
