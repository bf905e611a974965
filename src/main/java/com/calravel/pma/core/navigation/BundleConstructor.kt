/*
 * Works as a builder: each copy call looks up a prefixed resource by name and, if it is found,
 * adds one int to a private bundle; build hands out a copy.
 */
package com.calravel.pma.core.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

/**
 * Copies optional resources named "<prefix><name>" into a bundle under "<name>"; a resource that
 * does not exist is left out.
 */
@SuppressLint("DiscouragedApi")
class BundleConstructor(private val context: Context, private val prefix: String) {

    private val bundle = Bundle()

    private fun find(name: String, type: String): Int =
        context.resources.getIdentifier(prefix + name, type, context.packageName)

    /**
     * Puts the id of the resource itself, for example a string to show as the title.
     */
    fun copyResId(name: String, type: String): BundleConstructor = apply {
        val id = find(name, type)
        // getIdentifier returns 0 when no such resource exists. For example, with prefix "alarm_",
        // copyResId("title", "string") looks up string alarm_title and stores its id under
        // "title".
        if (id != 0) bundle.putInt(name, id)
    }

    /**
     * Puts the value of an integer resource.
     */
    fun copyInt(name: String): BundleConstructor = apply {
        val id = find(name, "integer")
        if (id != 0) bundle.putInt(name, context.resources.getInteger(id))
    }

    /**
     * This returns a copy, so later copy calls do not change bundles that were already built.
     */
    fun build(): Bundle = Bundle(bundle)
}
