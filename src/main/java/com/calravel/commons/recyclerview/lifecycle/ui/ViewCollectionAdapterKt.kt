/*
 * Declares a file-private log tag string for the adapter.
 */
@file:JvmName("ViewCollectionAdapterKt")

package com.calravel.commons.recyclerview.lifecycle.ui

private val TAG = "ViewCollectionAdapter"
