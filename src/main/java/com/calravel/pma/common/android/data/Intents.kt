/*
 * Builds intents for sending email. email makes an ACTION_SEND intent that carries everything as
 * extras. emailSendTo encodes the fields into a mailto URI and also repeats them as extras.
 * emailChooser uses the mailto form when there is no attachment; otherwise it narrows the SEND
 * handlers to packages that also answer mailto and wraps the result in a chooser.
 */
package com.calravel.pma.common.android.data

import android.content.Context
import android.content.Intent
import android.net.Uri

object Intents {

    /**
     * Creates an intent that allows user to choose the actual email client.
     */
    @JvmStatic
    fun email(
        to: Array<String>? = null,
        cc: Array<String>? = null,
        bcc: Array<String>? = null,
        subject: String? = null,
        body: CharSequence? = null,
        uri: Uri? = null
    ): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "vnd.android.cursor.dir/email"
        body?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to)
        }
        // Empty cc and bcc arrays are skipped, but an empty to array is still added.
        if (cc != null && cc.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_CC, cc)
        }
        if (bcc != null && bcc.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_BCC, bcc)
        }
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        return intent
    }

    /**
     * Creates an intent that attempts to open system email client.
     */
    @JvmStatic
    fun emailSendTo(
        to: Array<String>? = null,
        cc: Array<String>? = null,
        bcc: Array<String>? = null,
        subject: String? = null,
        body: CharSequence? = null
    ): Intent {
        val intent = Intent(Intent.ACTION_SENDTO)
        val sb = StringBuilder()
        sb.append("mailto:")
        var first = true
        // The first query parameter gets '?' and later ones get '&'; null or empty values are
        // dropped. For to ["b@y"], cc ["a@x"] and subject "Hi", the URI becomes
        // mailto:b@y?cc=a%40x&subject=Hi.
        fun appendQuery(key: String, value: String?) {
            if (value.isNullOrEmpty()) return
            sb.append(if (first) "?" else "&")
            first = false
            sb.append(key); sb.append('='); sb.append(Uri.encode(value))
        }
        // Addresses are joined with commas. The to part is appended unencoded, while cc and bcc
        // pass through Uri.encode, so their commas become %2C.
        fun encodeForUri(forUri: Array<String>) = forUri.joinToString(",")
        if (!to.isNullOrEmpty()) sb.append(encodeForUri(to))
        if (!cc.isNullOrEmpty()) appendQuery("cc", encodeForUri(cc))
        if (!bcc.isNullOrEmpty()) appendQuery("bcc", encodeForUri(bcc))
        if (!subject.isNullOrEmpty()) appendQuery("subject", subject)
        if (!body.isNullOrEmpty()) appendQuery("body", body.toString())
        intent.data = Uri.parse(sb.toString())
        // The same fields are also set as extras, matching what email() puts on its intent.
        body?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to)
        }
        if (cc != null && cc.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_CC, cc)
        }
        if (bcc != null && bcc.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_BCC, bcc)
        }
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        return intent
    }

    @JvmStatic
    fun emailChooser(
        context: Context,
        title: CharSequence,
        to: Array<String>,
        cc: Array<String>? = null,
        bcc: Array<String>? = null,
        subject: String? = null,
        body: CharSequence? = null,
        attachment: Uri? = null
    ): Intent {
        // Without an attachment, a plain mailto intent is enough.
        if (attachment == null) return emailSendTo(to, cc, bcc, subject, body)
        // do a dance to make sure we actually only list the email clients
        val intent = email(to, cc, bcc, subject, body, attachment)
        val pm = context.packageManager
        val fakeEmailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))

        // Any package that can handle a bare mailto URI is counted as an email client.
        val emailPackages = pm.queryIntentActivities(fakeEmailIntent, 0)
            .map { it.activityInfo.packageName }
            .toSet()
        // SEND handlers are kept only if their package is in that set.
        val finalPackageActivities = pm.queryIntentActivities(intent, 0)
            .filter { emailPackages.contains(it.activityInfo.packageName) }
        // With exactly one match, the intent is aimed at that package directly and no chooser is
        // shown.
        if (finalPackageActivities.size == 1) {
            return Intent(intent).setPackage(finalPackageActivities[0].activityInfo.packageName)
        } else if (finalPackageActivities.isNotEmpty()) {
            // Each matching activity gets its own explicit intent. The first becomes the chooser's
            // base, and the rest are supplied through EXTRA_INITIAL_INTENTS.
            val targetedShareIntents: List<Intent> = finalPackageActivities.map { Intent(intent).setClassName(it.activityInfo.packageName, it.activityInfo.name) }
            // wouldn't it be nice if we could pass a list as an extra field?
            return Intent.createChooser(targetedShareIntents.first(), title).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.drop(1).toTypedArray())
            }
        }
        // When no handler matched, the chooser falls back to the general SEND intent.
        return Intent.createChooser(intent, title)
    }
}
