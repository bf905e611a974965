package com.calravel.common.ktx.kotlinx.datetime

import kotlinx.datetime.LocalDate

/**
 * The ISO 8601 basic form of the date, e.g. 2024-03-05 as "20240305".
 */
fun formatBasicIsoDate(date: LocalDate): String = LocalDate.Formats.ISO_BASIC.format(date)
