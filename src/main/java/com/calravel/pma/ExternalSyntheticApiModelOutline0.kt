/*
 * Static helpers: one builds a NotificationChannel from id, name and importance; the other does
 * nothing.
 */
package com.calravel.pma

import android.app.NotificationChannel

object `PmaKt$$ExternalSyntheticApiModelOutline0` {

  @JvmStatic
  fun m() {}

  @JvmStatic
  fun m(id: String, name: CharSequence, importance: Int): NotificationChannel =
    NotificationChannel(id, name, importance)
}
