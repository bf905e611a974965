/*
 * Levels are declared from VERBOSE to ERROR; e is null when no exception accompanies the entry.
 */
package com.calravel.commons.android

/** Where [Log] sends its entries; [AndroidLogger] writes them to the Android log. */
interface AbstractLogger {

	enum class Level { VERBOSE, DEBUG, INFO, WARNING, ERROR }

	fun log(level: Level, tag: String, msg: String, e: Exception?)
}
