/*
 * Pairs a station id with a nullable time; data-class equality and hashing compare both.
 */
package com.calravel.service

import java.util.Date

data class ProgramKey(val stationId: Int, private val time: Date?)
