/*
 * Declares only a private log tag under the AlarmReceiverKt facade class name.
 */
@file:JvmName("AlarmReceiverKt")

package com.calravel.pma.common.alarm

private const val TAG = "AlarmReceiver"
