package com.calravel.pma.feature.main.view

/**
 * Holds thumbnail display preferences.
 * @property tryToDisplay Indicates if the thumbnail should be displayed.
 * @property alwaysHide Indicates if the thumbnail should always be hidden.
 */
internal class ThumbnailPreferences internal constructor(val tryToDisplay: Boolean, val alwaysHide: Boolean)
