/*
 * Builds the Intent for a link: a plain view Intent when the browser flag is set, otherwise one
 * that launches WebActivity.
 */
package com.calravel.component

import android.content.Intent
import android.net.Uri
import com.calravel.pma.feature.main.view.WebActivity

class ExternalLink(val uri: Uri, val shouldOpenInBrowser: Boolean) {

    fun intent(): Intent =
        if (shouldOpenInBrowser) Intent(Intent.ACTION_VIEW, uri)
        else WebActivity.Arguments(uri).launcher()
}
