/*
 * Shares a link through the Facebook share dialog. It falls back to the playing station's URL when
 * no link is given and adds the message as the quote when there is one.
 */
package com.calravel.pma.feature.share.view

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.calravel.App
import com.calravel.commons.android.app.Ctx

class ShareHandlerFacebook(): ShareHandler {

    private fun getFallbackUrl(): String {
        return App.audioService.station!!.url!!
    }

    override fun share(context: Context, message: CharSequence?, url: String?) {
        // The dialog needs an Activity; a context without one throws IllegalStateException.
        val activity: Activity = Ctx.activity(context)
            ?: throw IllegalStateException("No Activity found")

        val message = message?.toString()
        // A null url and an empty url both fall back, e.g. "" becomes the playing station's url;
        // that station and its url must then be non-null.
        val link = Uri.parse((url ?: "").ifEmpty { getFallbackUrl() })
        val contentBuilder = ShareLinkContent.Builder()
            .setContentUrl(link)

        if (message != null) {
            contentBuilder.setQuote(message)
        }

        val content = contentBuilder.build()
        ShareDialog.show(activity, content)
    }
}
