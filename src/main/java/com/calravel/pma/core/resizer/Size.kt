/*
 * Fixed pixel boxes that images are resized to. Ratio entries keep one side at 300 px, and
 * fit-width entries pair a screen-class width with a 100, 150 or 200 px height.
 */
package com.calravel.pma.core.resizer

enum class Size(width: Int, height: Int) {

    Ratio9x16(300, 533),
    Ratio2x3(200, 300),
    Ratio1x1(300, 300),
    Ratio4x3(400, 300),
    Ratio3x2(450, 300),
    Ratio16x9(533, 300),
    Ratio2x1(600, 300),

    FitWidthSmallForSmallScreen(640, 100),
    FitWidthMedForSmallScreen(640, 150),
    FitWidthLargeForSmallScreen(640, 200),

    FitWidthSmallForMediumScreen(1024, 100),
    FitWidthMedForMediumScreen(1024, 150),
    FitWidthLargeForMediumScreen(1024, 200),

    FitWidthSmallForLargeScreen(1536, 100),
    FitWidthMedForLargeScreen(1536, 150),
    FitWidthLargeForLargeScreen(1536, 200),

    FitWidthSmallForXlargeScreen(2048, 100),
    FitWidthMedForXlargeScreen(2048, 150),
    FitWidthLargeForXlargeScreen(2048, 200);

    /**
     * Written into the width and height query parameters of resizer URIs.
     */
    val width = width
    val height = height

}
