/*
 * Converts an Amperwave-type underwriting entry into audio underwritings built from VAST
 * responses. processIfValid checks readiness first. handleAmperwave then fetches a VAST document
 * once per requested attempt, using the injected URL builder and the shared HttpClient. Inline
 * responses that carry a linear creative become new Underwriting objects, with same-size companion
 * banners turned into HTML visual ads. Results are deduplicated by underwriting ID.
 */
package com.calravel.pma.feature.amperwave.data

import android.util.Log
import com.calravel.common.ktx.java.util.logging.logger
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.core.network.NetworkModule
import com.calravel.pma.core.network.model.HttpClient
import com.calravel.pma.core.network.model.getString
import com.calravel.pma.core.vast.createAdHtmlDocument
import com.calravel.pma.core.vast.toHtmlSnippet
import com.calravel.pma.core.vast.Vast3
import com.calravel.pma.core.vast.Vast3.linear
import com.calravel.pma.core.vast.testdata.Snapshots
import com.calravel.pma.core.vast.testdata.text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.logging.Logger

/**
 * url maps a stream ad id to the address to fetch; default() supplies the Amperwave gateway
 * builder.
 */
class AmperwaveLoader(
    private val url: (String) -> String
) {

    private val log: Logger = logger(this::class)

    private val httpClient: HttpClient = NetworkModule.provideHttpClient()

    /**
     * Returns null when the entry is not ready, otherwise a possibly empty list; for example,
     * three requests that all return the same ad give a single entry.
     */
    suspend fun processIfValid(
        underwriting: Underwriting,
        station: Station,
        requests: Int = 1
    ): List<Underwriting>? {
        return if (underwriting.isAmperwaveReady()) {
            handleAmperwave(underwriting, station, requests)
        } else {
            null
        }
    }

    private suspend fun handleAmperwave(
        underwriting: Underwriting,
        station: Station,
        requestNumber: Int
    ): List<Underwriting> = buildList {
        // Fetches run one after another; failed or non-matching responses are skipped silently,
        // and a requestNumber of zero or less yields an empty list.
        repeat(requestNumber) {
            val amperwaveResponse = loadAmperwaveAds(underwriting)
            val matching = amperwaveResponse?.toMatchingUnderwriting(underwriting)
            matching?.apply {
                // Station data is applied only to results that matched.
                extras.fill(station)
                add(this)
            }
        }
    }.distinctBy {
        it.underwritingId
    }

    /**
     * Runs on the IO dispatcher; any fetch exception, including a null body hitting !!, is logged
     * and becomes null, but parsing sits outside the try, so parse errors propagate.
     */
    private suspend fun loadUnderwriting(url: String): Vast3.VastResponse? = withContext(Dispatchers.IO) {
        val rawXml = try {
            httpClient.getString(url)!!
        } catch (e: Exception) {
            Log.e(TAG, "Amperwave Failed to load underwriting url=($url)", e)
            return@withContext null
        }
        log.info(rawXml)
        Vast3.parseXml(rawXml)
    }

    /**
     * isAmperwaveReady guarantees streamAdId before this runs; otherwise error throws
     * IllegalStateException outside the fetch's catch.
     */
    private suspend fun loadAmperwaveAds(underwriting: Underwriting) = loadUnderwriting(
        url(underwriting.streamAdId ?: error("Required value was null."))
    )

    /**
     * Only VastInline responses with a linear creative give a result; anything else yields null,
     * and of the base entry only its visual ad sizes and allowSkip are carried over.
     */
    private fun Vast3.VastResponse.toMatchingUnderwriting(base: Underwriting): Underwriting? =
        (this as? Vast3.VastInline)
            ?.let { inline ->
                inline.linear?.let { linear ->
                    Underwriting().run {
                        val title = inline.adTitle
                        val rmbAdId = "Amperwave AdId: ${inline.adId}"
                        val rmbAdTitle = "Amperwave AdTitle: $title"

                        // Base ads with no same-size companion, or whose HTML cannot be built, are
                        // dropped, so this list can be shorter than the base list.
                        visualAds = base.visualAds.mapNotNull { visualAd ->
                            inline.creatives
                                .findMatchingCompanion(visualAd)
                                ?.toVisualAd()
                                ?.apply {
                                    extras().underwritingId = rmbAdId
                                }
                        }.toMutableList()

                        underwritingId = rmbAdId
                        campaignName = rmbAdTitle
                        // Null when the linear creative has no AAC media file.
                        prerollUrl = linear.findMediaFileOrNull()
                        prerollType = Underwriting.PrerollType.Audio
                        // Truncated to whole seconds, so 15.8 s becomes 15; a missing duration
                        // gives 0.
                        displayDuration = linear.duration?.inWholeSeconds?.toInt() ?: 0
                        allowSkip = base.allowSkip
                        this
                    }
                }
            }

    // Picks a random companion of the same size as the given visual ad
    private fun List<Vast3.Creative>.findMatchingCompanion(
        visualAd: VisualAd
    ): Vast3.Companion? = this
        .filterIsInstance<Vast3.CompanionAds>()
        .flatMap { companionAd ->
            companionAd.component1().filter { companion ->
                companion.width == visualAd.width &&
                    companion.height == visualAd.height
            }
        }
        .randomOrNull()

    private fun Vast3.Companion.toVisualAd(): VisualAd? {
        // Null when the companion produces no snippet or no document.
        return toHtmlSnippet()
            ?.createAdHtmlDocument()
            ?.let { rawHtml ->
                VisualAd().apply {
                    this.rawHtml = rawHtml
                    style = "FullMedium"
                }
            }
    }

    companion object {

        const val USE_FAKE_VAST = false

        fun default() = AmperwaveLoader(::defaultAmperwaveGateway)

        private fun defaultAmperwaveGateway(id: String) =
            "https://console.amperwave.com/gateway/getmediavast.php?sid=$id"

        /**
         * An empty streamAdId counts as not ready, just like null.
         */
        internal fun Underwriting.isAmperwaveReady(): Boolean =
            prerollType == Underwriting.PrerollType.Amperwave &&
                !streamAdId.isNullOrEmpty()

        internal fun fakeVastResponse() = Snapshots.Vast3_20241031_fake.text()

        /**
         * Passes isAmperwaveReady and adds one 300x250 visual ad, so it can match a companion of
         * that size.
         */
        fun fakeUnderwriting() = Underwriting().apply {
            prerollType = Underwriting.PrerollType.Amperwave
            streamAdId = "123"
            visualAds = (visualAds + VisualAd().apply {
                width = 300
                height = 250
            }).toMutableList()
        }

        // Lowest-bitrate AAC media file; files without a bitrate come last
        internal fun Vast3.Linear.findMediaFileOrNull() = mediaFiles
            .filter { mediaFile -> mediaFile.codec == "aac" }
            .minByOrNull { mediaFile -> mediaFile.bitrate ?: Int.MAX_VALUE }
            ?.value

    }
}

/**
 * Used with android.util.Log for failures, while successful raw XML goes through the
 * java.util.logging logger.
 */
private const val TAG = "Amperwave"
