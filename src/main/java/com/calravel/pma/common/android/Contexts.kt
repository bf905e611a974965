/*
 * Context helpers for the Application, drawables loaded through AppCompat, raw text resources and
 * the launch activity PendingIntent.
 */
@file:JvmName("Contexts")

package com.calravel.pma.common.android

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Throws ClassCastException if the application context is not an Application.
 */
val Context.app: Application get() = applicationContext as Application

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? =
    AppCompatResources.getDrawable(this, drawableRes)

fun Context.getDrawableCompatMutated(@DrawableRes drawableRes: Int): Drawable? =
    getDrawableCompat(drawableRes)?.mutate()

fun Context.getDrawableCompatWithColor(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable? =
    getDrawableCompat(drawableRes)?.apply {
        // Mutating first keeps the tint off other drawables that share the same constant state.
        mutate()
        setTint(getColor(colorRes))
    }

/**
 * Only a missing resource yields null; read errors still propagate.
 */
fun Context.getRawTextOrNull(resId: Int): String? = try {
    resources.openRawResource(resId)
        .bufferedReader()
        .use { it.readText() }
} catch (e: Resources.NotFoundException) {
    null
}

/**
 * Returns null when the package has no launch intent; otherwise uses request code 0 with
 * FLAG_IMMUTABLE.
 */
fun Context.getLaunchActivityPendingIntent(): PendingIntent? = packageManager.getLaunchIntentForPackage(packageName)?.let {
    intent -> PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
}
