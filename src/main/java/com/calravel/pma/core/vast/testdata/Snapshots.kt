package com.calravel.pma.core.vast.testdata

import com.calravel.pma.common.kotlin.readResource

/**
 * Loads the snapshot's text from the resource named by resourceName.
 */
fun Snapshots.text(): String = readResource(resourceName)

/**
 * Recorded responses that the debug helpers read, each from the class-path resource it names.
 */
enum class Snapshots(val resourceName: String) {
    Vast3_20241031_fake("/snapshots/vast3_20241031_fake.xml"),
}
