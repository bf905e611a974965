/*
 * Exposes String.isEmpty as a shared String-to-Boolean function object; a string of only
 * whitespace counts as non-empty.
 */
package com.calravel.pma.feature.pbs.mm.presenters

internal object VideoPlayerCodeIsEmpty : (String) -> Boolean by String::isEmpty
