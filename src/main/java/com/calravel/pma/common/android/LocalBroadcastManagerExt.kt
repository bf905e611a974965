/*
 * Context extensions that route register, unregister and send through the process-local
 * LocalBroadcastManager, so these intents never leave the app. From Java they are static methods
 * of LocalBroadcastManagerExtKt.
 */
@file:JvmName("LocalBroadcastManagerExtKt")

package com.calravel.pma.common.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

fun Context.registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) =
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)

fun Context.registerLocalReceiver(receiver: BroadcastReceiver, action: String) =
    registerLocalReceiver(receiver, IntentFilter(action))

fun Context.unregisterLocalReceiver(receiver: BroadcastReceiver) =
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)

/**
 * Returns true only if the filter of some registered receiver matched the intent.
 */
fun Context.sendLocalBroadcast(intent: Intent): Boolean =
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
