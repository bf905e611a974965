/*
 * MessageFormat treats single quotes as escapes, so an apostrophe in a text must be doubled to
 * show.
 */
package com.calravel.pra.common

import com.calravel.App
import java.text.MessageFormat

/**
 * Texts that name the app: `{0}` in a text stands for the application's name.
 */
object AppStrings {

    @JvmStatic
    fun format(text: String): String = MessageFormat.format(text, App.applicationName)
}
