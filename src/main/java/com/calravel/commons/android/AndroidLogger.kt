/*
 * Routes AbstractLogger calls to Android's Log. Each level maps to the matching Log priority, and
 * an exception's stack trace is appended to the message on a new line.
 */
package com.calravel.commons.android

import android.util.Log

object AndroidLogger : AbstractLogger {

	override fun log(level: AbstractLogger.Level, tag: String, msg: String, e: Exception?) {
		val androidLogLevel = level.toAndroidLogLevel()
		// A message is written only when Android reports its tag as loggable at that priority.
		if (Log.isLoggable(tag, androidLogLevel)) {
			Log.println(
				  androidLogLevel,
				  tag,
				  msg + if (e != null) "\n" + Log.getStackTraceString(e) else ""
			)
		}
	}

	private fun AbstractLogger.Level.toAndroidLogLevel() = when (this) {
		AbstractLogger.Level.VERBOSE -> Log.VERBOSE
		AbstractLogger.Level.DEBUG   -> Log.DEBUG
		AbstractLogger.Level.INFO    -> Log.INFO
		AbstractLogger.Level.WARNING -> Log.WARN
		AbstractLogger.Level.ERROR   -> Log.ERROR
	}

}
