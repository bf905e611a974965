/*
 * Both message and url may be null; each implementation decides how to combine or drop them.
 */
package com.calravel.pma.feature.share.view

import android.content.Context

/**
 * Sends a message and a link through one channel (mail, SMS, Twitter, Facebook, system chooser).
 */
interface ShareHandler {
    fun share(context: Context, message: CharSequence?, url: String?)
}
