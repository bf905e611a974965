/*
 * Helpers that drive Android views as a user would, run the app until a condition holds, and turn
 * System.exit into an exception. The click helpers search the live view tree and fire the same
 * listeners a tap would, and idleUntil builds on FromLauncher.idle. catchExits and releaseExits
 * belong together, since the security manager they set is shared by the whole JVM.
 */
package com.calravel

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import com.calravel.pma.core.navigation.MenuItem
import java.security.Permission

/** Test support for the account jobs: the drawer as the user uses it, and the app's exits caught. */
object AccountsTestSupport {

    /** Clicks the drawer item titled [title], as a tap on it does; fails when the drawer lacks it. */
    @JvmStatic
    fun openDrawerItem(main: Activity, title: String) {
        val list = main.findViewById<ExpandableListView>(R.id.listView)!!
        val adapter = list.expandableListAdapter
        val titles = mutableListOf<CharSequence>()
        // Visits every child of every group in order, and each child must be a MenuItem. The first
        // exact title match is clicked, so a title that appears twice always hits its first
        // occurrence.
        for (g in 0 until adapter.groupCount) for (c in 0 until adapter.getChildrenCount(g)) {
            val item = adapter.getChild(g, c) as MenuItem
            titles += item.title
            if (item.title.toString() == title) {
                // The packed group/child position is turned into the list's flat row index, which
                // performItemClick needs in order to reach the list's item click listener.
                val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c))
                list.performItemClick(null, flat, adapter.getChildId(g, c))
                return
            }
        }
        throw AssertionError("No drawer item \"$title\" in $titles")
    }

    /** Clicks the shown view (or its nearest clickable parent) whose text is [text]; false when none is shown. */
    @JvmStatic
    fun clickText(activity: Activity, text: String): Boolean {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v = find(activity.window.decorView) ?: return false
        // Climbs from the matched text to the nearest ancestor with a click listener, stopping at
        // the root, whose parent is not a View.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        return v.performClick()
    }

    /** The view and every view under it, in drawing order. */
    @JvmStatic
    fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Runs the app's rounds ([FromLauncher.idle]) until [done] holds, up to [rounds] of them; true when it held. */
    @JvmStatic
    fun idleUntil(rounds: Int = 200, done: () -> Boolean): Boolean {
        // done is checked before each round and once more at the end, so rounds = 200 means at
        // most 200 idle rounds and 201 checks.
        repeat(rounds) {
            if (done()) return true
            FromLauncher.idle()
        }
        return done()
    }

    /** Thrown instead of ending the process when the app exits or restarts itself. */
    class ExitCalled(val status: Int) : SecurityException("exit($status)")

    /** From here on System.exit throws [ExitCalled] instead of ending the test JVM. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun catchExits() {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            // System.exit asks checkExit before ending the JVM, so throwing here aborts the exit
            // and carries the status to the caller.
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
    }

    /**
     * Removes the security manager, so System.exit ends the process again.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun releaseExits() = System.setSecurityManager(null)
}
