/*
 * Encodes an image request as a "resizer" URI whose query carries width, height, heightcheck,
 * justify, url and an optional alt, and can turn such a URI back into a payload map. requestImage
 * renders that payload into XML through a Mustache template from raw resources, posts it to
 * baseUrl plus the XML's MD5, and returns the body stream when the reply is usable. If the reply
 * is missing or too short, the request is repeated once with alt in place of url. baseUrl has to
 * be set before any request.
 */
package com.calravel.pma.core.resizer

import android.content.Context
import android.net.Uri
import com.calravel.R
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template
import com.calravel.common.ktx.javax.crypto.EncryptionUtils
import com.calravel.commons.connection.http.Httpx
import java.io.IOException
import java.io.InputStream
import java.util.logging.Filter
import java.util.logging.Logger
import okhttp3.Response

/**
 * Builds resizer URIs and loads resized images from the server cache.
 */
object Resizer {
    /**
     * The MD5 hex is appended to this prefix with no separator added.
     */
    var baseUrl: String = ""
    private val LOGGER = Logger.getLogger(Resizer::class.java.name).apply {
        filter = Filter { !DEBUG || true }
        fine("resizer is created")
    }

    private const val DEBUG = true
    const val RESIZER_SCHEME = "resizer"

    @JvmStatic
    fun createResizerUriOrNull(
            url: String?,
            size: Size,
            heightCheck: Int = 100,
            justify: Justify = Justify.NONE,
            alt: String? = null
    ): String? {
        // A null or non-HTTP url gives null here, where createResizerUrl would throw.
        return url
                ?.takeIf { it.isHttpUrl() }
                ?.let { createResizerUrl(it, size, heightCheck, justify, alt) }
    }

    /**
     * Supported scheme is HTTP(s), ok to use HTTPS
     */
    private fun String.isHttpUrl(): Boolean = startsWith("http", true)

    internal fun createResizerUrl(
            imageUrl: String,
            size: Size,
            heightCheck: Int = 100,
            justify: Justify = Justify.NONE,
            alternate: String? = null
    ): String {

        // require throws IllegalArgumentException for anything not starting with "http" (any
        // case).
        require(imageUrl.isHttpUrl()) { "URL \"$imageUrl\" is not valid, HTTP(s) scheme expected. " }

        val builder = Uri.Builder()
                .scheme(RESIZER_SCHEME)
                .authority("")
                .appendQueryParameter(Params.width.name, size.width.toString())
                .appendQueryParameter(Params.height.name, size.height.toString())
                .appendQueryParameter(Params.heightcheck.name, heightCheck.toString())
                .appendQueryParameter(Params.justify.name, justify.toString())
                .appendQueryParameter(Params.url.name, imageUrl)

        // With no alternate the parameter is left out, and toPayload later maps alt to null.
        alternate?.let { builder.appendQueryParameter(Params.alt.name, it) }

        return builder.build()
                .toString()
    }

    /**
     * The scheme match ignores case, whereas takeIfResizerUri below compares the prefix
     * case-sensitively.
     */
    private fun Uri.isResizerUri(): Boolean = scheme?.equals(RESIZER_SCHEME, true) ?: false

    fun String.takeIfResizerUri(): String? = if (startsWith("$RESIZER_SCHEME:")) {
        this
    } else {
        null
    }

    /**
     * For a resizer URI this returns the wrapped url parameter, or null if it is absent; any other
     * string comes back unchanged.
     */
    @JvmStatic
    fun getThisOrOriginalUrl(url: String?): String? {
        if (url == null) return null
        val uri = Uri.parse(url)
        return if (uri.isResizerUri()) {
            uri.getQueryParameter("url")
        } else {
            url
        }
    }

    /**
     * The raw resource is read and compiled again on every requestImage call.
     */
    private fun createMustacheTemplate(context: Context): Template {
        return context.resources.openRawResource(R.raw.resizer).bufferedReader().use { it.readText() }.run {
            Mustache.compiler().compile(this)
        }
    }

    /**
     * Every Params name gets an entry, null when the query lacks it, so the template always sees
     * all six keys.
     */
    @JvmStatic
    fun Uri.toPayload(): Map<String, String?> = buildMap {
        for (params in Params.entries) {
            put(params.name, getQueryParameter(params.name))
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun requestImage(context: Context, payload: Map<String, String?>): InputStream? {
        LOGGER.finer("#getStreamFromResizer, payload = $payload")
        val xml = createMustacheTemplate(context).execute(payload)
        LOGGER.info("xml = $xml")

        // Hashing the rendered XML means identical requests map to the same server cache URL.
        val md5 = EncryptionUtils.md5(xml)
        LOGGER.info("md5 = $md5")
        val serverUrl = baseUrl + md5

        val inputStream = postServerCache(serverUrl, xml)

        if (inputStream != null) {
            return inputStream
        }

        return loadAlternativeImage(context, payload)
    }

    @Throws(IOException::class)
    private fun postServerCache(serverUrl: String, xml: String): InputStream? {
        LOGGER.finer("ask server to provide image")
        // Asking for identity encoding keeps the checked Content-Length equal to the byte count of
        // the image itself.
        return Httpx.request(serverUrl)
                .post(Httpx.MEDIA_TYPE_XML, xml)
                .addHeader("Accept-Encoding", "identity")
                .execute()!!
                .getByteStream()
    }

    private fun Response.getByteStream(): InputStream? {
        // OkHttp reports -1 for an unknown length, which fails the 100-byte minimum below.
        val contentLength = body!!.contentLength()
        val isContentLengthMin = contentLength >= 100
        LOGGER.finer("Content-Length: $contentLength")

        // The open stream is handed to the caller, who must close it.
        if (isSuccessful && isContentLengthMin) {
            return body!!.byteStream()
        }

        // Rejected responses are closed here so their connection is released.
        close()
        if (isSuccessful) {
            LOGGER.fine("broken response, Content-Length:$contentLength")
        } else {
            LOGGER.fine("no cache available, status: $code")
        }

        return null
    }

    @Throws(IOException::class)
    private fun loadAlternativeImage(context: Context, payload: Map<String, String?>): InputStream? {
        val alt = payload["alt"]

        if (alt == null || !alt.isHttpUrl()) {
            return null
        }

        // alt moves into url and is cleared, so the nested requestImage finds no alt and the
        // fallback happens at most once.
        val newPayloadWithAltUrl = payload.toMutableMap().apply {
            set("url", alt)
            set("alt", null)
        }

        return requestImage(context, newPayloadWithAltUrl)
    }

    /**
     * toString returns the lowercase value, which is what the justify query parameter carries.
     */
    enum class Justify(private val mValue: String) {
        TOP("top"),
        BOTTOM("bottom"),
        BELOW("below"),
        LEFT("left"),
        RIGHT("right"),
        NONE("none");

        override fun toString(): String {
            return mValue
        }
    }

    /**
     * The entry names are used verbatim as query parameter names and template keys, so they stay
     * lowercase.
     */
    enum class Params {
        width,
        height,
        heightcheck,
        justify,
        url,
        alt
    }

}
