/*
 * Recognises live stream URLs, asks the provisioning service for a mountpoint, and rewrites the
 * URL so it points at that server with session, banner and listener parameters. When full-screen
 * companions are enabled, prepareLiveStreamUrl clears the old session, provisions, creates a new
 * session and composes the stream URL. If any of these steps yields null, or companions are off,
 * the original URL only gains the listener id. getSidebandMetadata and requestVastData serve the
 * session manager, which opens the event stream and then fetches ad markup.
 */
package com.calravel.pma.feature.triton.data

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.calravel.commons.connection.http.Httpx
import com.calravel.pma.common.kotlin.text.get
import com.calravel.pma.core.vast.createHtmlSnippetFromVastHtmlResource
import com.calravel.pma.core.vast.createHtmlSnippetFromVastStaticResource
import com.calravel.pma.feature.triton.data.sse.MessageEvent
import com.calravel.pma.feature.triton.data.sse.RxSse
import com.calravel.pma.feature.triton.entity.Configuration
import com.calravel.pma.feature.triton.entity.LiveStreamUrl
import com.calravel.pma.feature.triton.entity.ProvisioningResponse
import com.calravel.pma.feature.triton.entity.SessionManager
import com.calravel.pma.feature.triton.entity.SidebandMetadata
import com.calravel.pma.feature.triton.entity.Triton
import com.calravel.pma.feature.triton.entity.TritonSession
import io.reactivex.rxjava3.core.Maybe
import java.io.IOException
import java.util.Optional
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class TritonImpl(
    context: Context,
    val cfg: Configuration
) : Triton {
    /**
     * Group 1 is the mount name, 2 an optional extension starting with a dot, 3 an optional query
     * with its '?', and 4 an optional fragment with its '#'. For a URL ending in /pls/ABC.mp3?x=1,
     * these are ABC, .mp3 and ?x=1, with no fragment.
     */
    private val TRITON_LIVE_STREAM_URL_PATTERN = Regex(
            """https?://playerservices[.]streamtheworld[.]com/(?:api/livestream-redirect|pls)/([-\w~%]*?)([.][-\w.~%]*?)?([?].*?)?(#.*?)?${'$'}""",
            RegexOption.IGNORE_CASE
    )
    /**
     * Null when full-screen companions are disabled, which makes prepareLiveStreamUrl skip
     * provisioning entirely.
     */
    private val sessionManager: SessionManager? = if (cfg.displayFullScreenCompanion) SessionManagerImpl(this) else null
    /**
     * Generated once per instance, so every URL this instance rewrites carries the same lsid.
     */
    private val listenerId: String by lazy { generateLsid() }
    /**
     * A read timeout of 0 means no read timeout, so an idle event stream is not cut off.
     */
    private val httpClient: OkHttpClient = newHttpClient()

    override fun prepareLiveStreamUrl(uri: Uri): Uri {
        (sessionManager() ?: null)?.also {
            val tout = prepareUriForAds(it, uri)
            // If provisioning or session creation fails, control falls through to the plain
            // listener-id rewrite.
            if (tout != null) return tout
        }
        return appendLsid(uri, listenerId)
    }

    override fun parse(url: String): LiveStreamUrl? {
        return TRITON_LIVE_STREAM_URL_PATTERN.find(url)?.let { m ->
            LiveStreamUrl().also { out ->
                out.baseUrl = url
                out.mountPoint = m[1]
                out.fileExtension = m[2]
                out.urlQuery = m[3]
                out.urlFragment = m[4]
            }
        }
    }

    override fun doProvisioningRequest(liveStreamUrl: LiveStreamUrl): ProvisioningResponse? {
        // Without a mount name, no network request is made.
        val mountPoint = liveStreamUrl.mountPoint ?: return null
        return try {
            // use closes the body. An IOException is printed and yields null, while a missing body
            // throws from checkNotNull and is not caught here.
            Httpx.request(buildUrl(mountPoint)).execute().body.use { body ->
                checkNotNull(body) { "response from network" }
                ProvisioningResponseImpl.parse(body.byteStream())
            }
        } catch (cause: IOException) {
            cause.printStackTrace()
            null
        }
    }

    override fun composeStreamUrl(session: TritonSession?): Uri {
        // session must be non-null. The URL combines the provisioned scheme, ip:port, and mount
        // plus stream suffix. It then keeps the original query without its '?' and adds sbmid,
        // banners and lsid.
        val resp = session!!.provisioningResponse
        return Uri.Builder()
            .scheme(resp.serverProtocol)
            .encodedAuthority(resp.serverIp + ":" + resp.serverPort)
            .appendEncodedPath(resp.mount + resp.streamSuffix)
            .encodedQuery(session.liveStreamUrl.urlQuery?.removePrefix("?"))
            .appendQueryParameter(QP_SBMID, session.uuid)
            .appendQueryParameter(QP_BANNERS, cfg.bannerFormats)
            .build()
            .let { appendLsid(it, listenerId) }
    }

    override fun getSidebandMetadata(session: TritonSession?): Maybe<SidebandMetadata> {
        val resp = session!!.provisioningResponse
        // The host is the same as for the stream, but the path uses the metadata suffix.
        // appendPath encodes mount plus suffix as a single segment, unlike appendEncodedPath in
        // composeStreamUrl.
        val url = Uri.Builder()
            .scheme(resp.serverProtocol)
            .encodedAuthority("${resp.serverIp}:${resp.serverPort}")
            .appendPath(resp.mount + resp.metadataSuffix)
            .appendQueryParameter(QP_SBMID, session.uuid)
            .appendQueryParameter(QP_BANNERS, cfg.bannerFormats)
            .build()
            .toString()
        // Only the first event that parses to non-null metadata is emitted. After that,
        // firstElement cancels the upstream subscription.
        return RxSse(httpClient).connectTo(url)
            .mapOptional(::parseSidebandMetadata)
            .firstElement()
    }

    override fun sessionManager(): SessionManager? {
        return sessionManager
    }

    private fun prepareUriForAds(sessionManager: SessionManager, uri: Uri): Uri? {
        // The previous session is dropped before provisioning, so a failed attempt leaves no
        // session behind.
        sessionManager.clearSession()
        val pl = parse(uri.toString())
            .zipMapNotNull(::doProvisioningRequest)
        ?: return null
        return sessionManager
            .createSession(pl.first, pl.second, cfg.bannerFormats)
            ?.let(::composeStreamUrl)
    }

    private fun newHttpClient(): OkHttpClient {
        return Httpx.getClient().newBuilder()
            .readTimeout(0, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Pairs a non-null receiver with the non-null result of blk. A null from either side gives
     * null, as with a matching URL whose provisioning fails.
     */
    private inline fun <T, R : Any> T?.zipMapNotNull(blk: (T) -> R?): Pair<T, R>? {
        return this?.let { value -> blk(value)?.let { value to it } }
    }

    private fun generateLsid(): String {
        return "app:${UUID.randomUUID()}"
    }

    private fun appendLsid(uri: Uri, lsid: String): Uri {
        val query = uri.encodedQuery
            .let { q0 -> "$QP_LSID=$lsid".let { kv -> if (q0.isNullOrEmpty()) kv else "$q0&$kv" } }
        return uri.buildUpon().encodedQuery(query).build()
    }

    private fun parseSidebandMetadata(event: MessageEvent): Optional<SidebandMetadata> {
        // Null event data gives null and so an empty Optional that is skipped. Malformed JSON
        // throws and ends the stream with an error.
        return Optional.ofNullable(Gson().fromJson(event.data, SidebandMetadata::class.java))
    }

    fun requestVastData(sbm: SidebandMetadata): String? {
        // Inline VAST in the metadata takes precedence. Otherwise ad_vast_url must be present, and
        // it is fetched synchronously, blocking the calling thread.
        sbm.parameters!!.ad_vast?.let { return it.createHtmlSnippetFromVastStaticResource() }
        return Request.Builder()
                .url(
                    sbm.parameters!!.ad_vast_url!!
                ).build()
                .let(httpClient::newCall)
                .execute()
                .body!!
                .string()
                .createHtmlSnippetFromVastHtmlResource()
    }

    private companion object {
        @Deprecated("Sideband Metadata requires") const val TAG = "TritonImpl"
        @Deprecated("Sideband Metadata standart") const val QP_LSID = "lsid"
        @Deprecated("Sideband Metadata standart") const val QP_SBMID = "sbmid"
        @Deprecated("Sideband Metadata standart") const val QP_BANNERS = "banners"

        /**
         * The mount name is concatenated into the query as is, without URL encoding.
         */
        fun buildUrl(mountPoint: String): String {
            return "https://playerservices.streamtheworld.com/api/livestream?mount=" + mountPoint + "&version=1.9&transports=http"
        }
    }
}
