/*
 * Finds a child view by id and throws IllegalArgumentException when it is absent; the cast to V is
 * unchecked.
 */
@file:JvmName("ViewCompatExtKt")

package com.calravel.pma.common.android

import android.view.View

import androidx.annotation.IdRes
import androidx.core.view.ViewCompat

fun <V : View> View.requireViewByIdCompat(@IdRes id: Int): V = ViewCompat.requireViewById(this, id)
