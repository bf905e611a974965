package com.calravel.utils

/**
 * Width and height in pixels.
 */
data class Size(val width: Int, val height: Int)
