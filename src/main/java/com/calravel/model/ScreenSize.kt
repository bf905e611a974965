/*
 * Maps the four screen-size strings used in RBM layout data, and the platform's screen-size class,
 * onto one enum so layouts can be compared with the device.
 */
package com.calravel.model

import android.content.Context
import com.calravel.commons.android.app.Ctx

// The screen-size values of station layouts in RBM data
private const val SCREEN_SIZE_SMALL_RMB_STRING = "Small"
private const val SCREEN_SIZE_MEDIUM_RBM_STRING = "Medium"
private const val SCREEN_SIZE_LARGE_RMB_STRING = "Large"
private const val SCREEN_SIZE_XLARGE_RMB_STRING = "XLarge"

/**
 * Declaration order SMALL, MEDIUM, LARGE, XLARGE sets the natural compareTo order that closestTo
 * depends on.
 */
enum class ScreenSize(val stringValue: String) {
    SMALL(SCREEN_SIZE_SMALL_RMB_STRING),
    MEDIUM(SCREEN_SIZE_MEDIUM_RBM_STRING),
    LARGE(SCREEN_SIZE_LARGE_RMB_STRING),
    XLARGE(SCREEN_SIZE_XLARGE_RMB_STRING);


    companion object {

        /**
         * Matching is exact and case-sensitive, so "small" or any unknown text throws
         * IllegalArgumentException rather than returning null.
         */
        fun parse(string: String): ScreenSize {
            when (string) {
                SCREEN_SIZE_SMALL_RMB_STRING -> return SMALL
                SCREEN_SIZE_MEDIUM_RBM_STRING -> return MEDIUM
                SCREEN_SIZE_LARGE_RMB_STRING -> return LARGE
                SCREEN_SIZE_XLARGE_RMB_STRING -> return XLARGE
            }
            throw IllegalArgumentException("Unknown screen size '$string'")
        }

        /**
         * Every value other than 1 to 4 maps to MEDIUM, so this never fails and never returns
         * null.
         */
        fun getSystemValue(context: Context): ScreenSize =
                when (Ctx.screenSize(context)) {
                    1 ->  // small
                        ScreenSize.SMALL

                    2 ->  // medium
                        ScreenSize.MEDIUM

                    3 ->  // large
                        ScreenSize.LARGE

                    4 ->  // xlarge
                        ScreenSize.XLARGE

                    else -> // LAYOUT_SIZE_UNDEFINED or other
                        ScreenSize.MEDIUM
                }
    }
}
