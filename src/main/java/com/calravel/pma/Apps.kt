/*
 * Casts a context's application context to App, throwing if it is not one.
 */
package com.calravel.pma

import android.content.Context
import com.calravel.App

val Context.pma: App
    get() =
        applicationContext as App
