/*
 * Pairs a view type with data it accepts, ready to register.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

data class EntryCandidate<out T : ViewType<in D>, D>(val viewType: T, val viewData: D)
