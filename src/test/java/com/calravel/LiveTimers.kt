/*
 * Searches an activity's whole view tree for RecyclerView rows whose holder class is named
 * ScheduleHolder, and cancels the Timer each one keeps in its private mTimer field. A null
 * activity, window or decor view does nothing.
 */
package com.calravel

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Timer

/**
 * Test workaround: the live screen's ScheduleHolder starts a java.util.Timer that nothing cancels,
 * and its ticks reach the main looper of every later test in the JVM, where the new App has no
 * stations yet (ScheduleHolder.showNextSchedule divides by the station count). Cancel them when a
 * test that showed the live screen ends, until ScheduleHolder stops its timer itself.
 */
object LiveTimers {
    fun cancel(activity: Activity?) {
        activity?.window?.decorView?.let { cancelUnder(it) }
    }

    private fun cancelUnder(view: View) {
        if (view is RecyclerView) {
            for (i in 0 until view.childCount) {
                val holder = view.getChildViewHolder(view.getChildAt(i))
                if (holder.javaClass.simpleName == "ScheduleHolder") {
                    // Reflection is used because the field is private. getDeclaredField throws if
                    // a ScheduleHolder has no mTimer, and a null timer is skipped.
                    val field = holder.javaClass.getDeclaredField("mTimer").apply { isAccessible = true }
                    (field.get(holder) as Timer?)?.cancel()
                }
            }
        }
        // Every ViewGroup, RecyclerViews included, is searched further, so nested lists are
        // covered.
        if (view is ViewGroup) for (i in 0 until view.childCount) cancelUnder(view.getChildAt(i))
    }
}
