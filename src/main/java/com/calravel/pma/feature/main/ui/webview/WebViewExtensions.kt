/*
 * Resolves android.resource URLs from a WebView request to the app's bundled resources and streams
 * them back with a MIME type guessed from the URL's extension. It returns null for any other
 * scheme, an unresolvable resource or any failure, which leaves the WebView to handle the request
 * itself.
 */
package com.calravel.pma.feature.main.ui.webview

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.InputStream

/** Attempt to load a bundled resource file such as a static html, javascript, css or image file.  */
internal fun shouldInterceptResourceRequest(
    request: WebResourceRequest,
    context: Context
): WebResourceResponse? {
    val requestUri: Uri = request.url
    if (ContentResolver.SCHEME_ANDROID_RESOURCE == requestUri.scheme) {
        try {
            val pathSegments = requestUri.pathSegments
            // The path is read as type then name, e.g. /raw/page gives type "raw" and name "page".
            // Any further segments are ignored.
            if (pathSegments.size >= 2) {
                val resourceType = pathSegments[0]
                val resourceName = pathSegments[1]
                val identifier =
                    context.resources.getIdentifier(resourceName, resourceType, context.packageName)
                // getIdentifier returns 0 when no such resource exists, and that case falls
                // through to null.
                if (identifier != 0) {
                    val stream: InputStream = context.resources.openRawResource(identifier)

                    // Determine MIME type from the file extension
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(requestUri.toString())
                    // mimeType can be null when the URL has no recognised extension, and it is
                    // passed through unchanged.
                    val mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileExtension)

                    // The open stream is handed to the WebView through the response. The charset
                    // is always UTF-8, even for binary files such as images.
                    return WebResourceResponse(mimeType, "UTF-8", stream)
                }
            }
        } catch (_: Exception) {
        }
    }
    return null
}
