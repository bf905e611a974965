/*
 * Looks up java.util.logging loggers by name, or by a class's fully qualified Java name.
 */
package com.calravel.common.ktx.java.util.logging

import java.util.logging.Logger
import kotlin.reflect.KClass

fun logger(name: String): Logger = Logger.getLogger(name)

fun logger(type: KClass<*>): Logger = logger(type.java.name)
