/*
 * Grid cell kinds whose width defaults to 30; program cells carry a listing and the time and day
 * cells carry text.
 */
package com.calravel.pma.feature.main.view.live.pbs2

import com.calravel.pma.feature.pbs.tvss.data.dto.Listing

sealed class Cell(val width: Int = 30) {
    class Program(width: Int, val listing: Listing) : Cell(width)

    class ShortProgram(width: Int, val listing: Listing) : Cell(width)

    object Loading : Cell()

    class Time(val text: String) : Cell()

    class DayDelimiter(val text: String) : Cell()
}
