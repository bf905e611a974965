/*
 * True when the device manufacturer reads Amazon, ignoring case; it is checked again on every
 * access.
 */
@file:JvmName("IsAmazonDeviceKt")

package com.calravel.pma.common.android

import android.os.Build

val isAmazonDevice: Boolean get() = "Amazon".equals(other = Build.MANUFACTURER, ignoreCase = true)
