/*
 * Forwards warnings to a settable AbstractLogger. setLogger replaces any earlier logger, and w
 * passes its optional exception through. DEBUG mirrors the platform's constant.
 */
package com.calravel.commons.android

/** The app's log: entries go to the logger that the app sets, and are dropped until it does. */
object Log {

	const val DEBUG = android.util.Log.DEBUG

	private var logger: AbstractLogger? = null

	fun setLogger(logger: AbstractLogger) {
		this.logger = logger
	}

	fun w(tag: String, msg: String, e: Exception? = null) {
		logger?.log(AbstractLogger.Level.WARNING, tag, msg, e)
	}
}
