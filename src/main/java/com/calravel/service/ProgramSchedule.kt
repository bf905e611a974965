package com.calravel.service

/**
 * Describes the air schedule for a program.
 */
data class ProgramSchedule(
    val name: String?,
    val duration: Int,
    val restricted: Boolean = false
)
