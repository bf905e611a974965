/*
 * Keeps one current session and, once started, waits for a single sideband metadata event, builds
 * ad HTML from its VAST data and hands both to sessionListener on the main thread. createSession
 * must run before startSession, because startSession does nothing without a stored session.
 * stopSession disposes the running subscription, while clearSession only forgets the session.
 */
package com.calravel.pma.feature.triton.data

import com.calravel.pma.core.vast.createAdHtmlDocument
import com.calravel.pma.feature.triton.entity.LiveStreamUrl
import com.calravel.pma.feature.triton.entity.ProvisioningResponse
import com.calravel.pma.feature.triton.entity.SessionManager
import com.calravel.pma.feature.triton.entity.SidebandMetadata
import com.calravel.pma.feature.triton.entity.TritonSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import java.util.UUID

class SessionManagerImpl(private val triton: TritonImpl) : SessionManager {
    private var session: TritonSession? = null
    override var sessionListener: ((SidebandMetadata, String) -> Unit)? = null
    private var subscribe: Disposable? = null

    override fun clearSession() {
        session = null
    }

    override fun startSession() {
        val curSession = session ?: return
        // Network work runs on the io scheduler. When no ad HTML can be built, the Maybe completes
        // empty and the listener is not called.
        subscribe = getStreamSidebandAd(curSession)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ (sidebandMetadata, htmlSnippet) ->
                sessionListener?.also {
                    it(sidebandMetadata, htmlSnippet)
                }
            }, { error -> error.printStackTrace() })
    }

    override fun stopSession() {
        // Comparing with false skips both a null subscription and one that is already disposed.
        if (subscribe?.isDisposed == false) {
            subscribe?.dispose()
        }
    }

    override fun createSession(url: LiveStreamUrl, provisioningResponse: ProvisioningResponse, bannerFormats: String?): TritonSession? {
        val uuid = UUID.randomUUID().toString()
        // Each call makes a fresh random id and replaces any session stored earlier.
        return TritonSession(uuid, url, provisioningResponse)
            .also { session = it }
    }

    private fun getStreamSidebandAd(session: TritonSession): Maybe<Pair<SidebandMetadata, String>> {
        return triton.getSidebandMetadata(session)
            .mapOptional { sidebandMetadata: SidebandMetadata ->
                Optional.ofNullable(pairSbmWithHtml(sidebandMetadata))
            }
    }

    private fun pairSbmWithHtml(sidebandMetadata: SidebandMetadata): Pair<SidebandMetadata, String>? =
        adHtml(sidebandMetadata)?.let { sidebandMetadata to it }

    private fun adHtml(sidebandMetadata: SidebandMetadata): String? =
        triton.requestVastData(sidebandMetadata)?.let { vastXml ->
            vastXml.createAdHtmlDocument()
        }
}
