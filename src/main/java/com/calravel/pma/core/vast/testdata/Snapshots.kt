package com.calravel.pma.core.vast.testdata

import com.calravel.pma.common.kotlin.readResource

/**
 * Loads the snapshot's text from the resource named by resourceName.
 */
fun Snapshots.text(): String = readResource(resourceName)
