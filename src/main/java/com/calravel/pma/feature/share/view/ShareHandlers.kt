/*
 * Implementations of ShareHandler for Twitter, email, SMS and the generic share sheet. Each builds
 * an intent and opens it through a chooser titled with the popup share title. Email and SMS put
 * the message and link into one text through join.
 */
package com.calravel.pma.feature.share.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calravel.R

private fun Context.startShare(intent: Intent) {
    val chooser = Intent.createChooser(intent, getString(R.string.popup_share_title))
    if (this !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(chooser)
}

/**
 * Nulls and empty strings are dropped before joining with a space: ("Hi", "u") gives "Hi u",
 * (null, "u") gives "u", and ("", null) gives an empty string.
 */
private fun join(message: CharSequence?, url: String?): String =
    listOfNotNull(message?.toString(), url).filter { it.isNotEmpty() }.joinToString(" ")

class ShareHandlerTwitter : ShareHandler {
    override fun share(context: Context, message: CharSequence?, url: String?) {
        // text is always sent, empty when message is null; url is added only when non-empty.
        val uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
            .appendQueryParameter("text", message?.toString().orEmpty())
        if (!url.isNullOrEmpty()) uri.appendQueryParameter("url", url)
        context.startShare(Intent(Intent.ACTION_VIEW, uri.build()))
    }
}

class ShareHandlerEmail : ShareHandler {
    override fun share(context: Context, message: CharSequence?, url: String?) {
        // A bare mailto: leaves the recipient to the user while limiting the choice to mail apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.popup_share_title))
            .putExtra(Intent.EXTRA_TEXT, join(message, url))
        context.startShare(intent)
    }
}

class ShareHandlerSms : ShareHandler {
    override fun share(context: Context, message: CharSequence?, url: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
            .putExtra("sms_body", join(message, url))
        context.startShare(intent)
    }
}

class ShareHandlerGeneric : ShareHandler {
    override fun share(context: Context, message: CharSequence?, url: String?) {
        context.startShare(ShareUtils.createShareIntent(message?.toString(), message?.toString(), url))
    }
}
