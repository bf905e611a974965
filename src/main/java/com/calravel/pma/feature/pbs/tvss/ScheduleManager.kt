/*
 * Loads one station's schedule for a day through in-memory caches and the API, then gives each
 * listing an image taken from its own image list or, failing that, from the logo of a matched RBM
 * program. loadScheduleWithImages first tries the processed per-call-sign map, then the stored raw
 * response, then the API. Only results that are not already in memory go through
 * prepareAndCleanImages before being stored. Matches are recorded per listing in AssociatedData,
 * which findAssociatedProgram and getImage read later.
 */
package com.calravel.pma.feature.pbs.tvss

import com.calravel.App
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.feature.pbs.tvss.data.PbsScheduleApi
import com.calravel.pma.feature.pbs.tvss.data.dto.AssociatedData
import com.calravel.pma.feature.pbs.tvss.data.dto.Image
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing
import com.calravel.pma.feature.pbs.tvss.data.dto.Schedule
import com.calravel.pra.common.StringMetrics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads PBS TV schedules, caches them and attaches images to their listings,
 * falling back to logos of associated RBM station programs.
 */
class ScheduleManager(private val key: String, private val api: PbsScheduleApi) {

    /**
     * Processed schedules per call sign, keyed by start-of-day date; a concurrent map because
     * lookups run on io threads.
     */
    private val schedules = ConcurrentHashMap<String, MutableMap<DateTime, Schedule>>()

    /**
     * Raw API responses keyed by call sign and start-of-day date, stored before any image
     * processing.
     */
    private val networkCache = mutableMapOf<Pair<String, DateTime>, Schedule>()

    fun loadScheduleWithImages(
        stationId: Int,
        callSign: String,
        date: DateTime
    ): Single<Schedule> {

        // Any time within one day maps to the same cache key, so 09:00 and 14:30 share an entry;
        // the API still receives the original date.
        val actualDate = date.withTimeAtStartOfDay()

        val memCache = schedulesMemCache(callSign)
        // A null from the callable completes empty, which lets concat fall through to the next
        // source.
        val memSource = Maybe.fromCallable { memCache[actualDate] }

        val netCacheKey = callSign to actualDate
        // Hands out copy() of the stored response rather than the stored instance itself.
        val networkSource = Maybe.fromCallable { networkCache[netCacheKey]?.copy() }

        val netSource = api.schedule(key, callSign, date)
            .doOnSuccess { it.date = date }
            .doOnSuccess { networkCache[netCacheKey] = it }
            .toMaybe()

        // concat subscribes lazily and firstElement stops at the first item, so the API is called
        // only on a network-cache miss.
        val result = Maybe.concat(networkSource, netSource)
            .firstElement()
            .doOnSuccess { prepareAndCleanImages(it, stationId) }
            .doOnSuccess { memCache[actualDate] = it }

        // The memory source wins without reprocessing; the work runs on io and the result is
        // delivered on the main thread.
        return Maybe.concat(memSource, result)
            .firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
    }

    /**
     * An empty Maybe means getAssociatedProgram found no program.
     */
    fun findAssociatedProgram(listing: Listing, stationId: Int, callSign: String): Maybe<Program> {

        return Maybe
            .fromCallable<Program> { getAssociatedProgram(listing, stationId, callSign) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The concurrent getOrPut makes racing callers share one map per call sign.
     */
    private fun schedulesMemCache(callSign: String): MutableMap<DateTime, Schedule> =
        schedules.getOrPut(callSign) { ConcurrentHashMap() }

    private val rbmProgramsMemCache = Collections.synchronizedMap(mutableMapOf<Int, List<Program>>())

    /**
     * Each station's program list is fetched from App.stationsService on the first miss and reused
     * after that.
     */
    private fun requestRbmPrograms(stationId: Int): List<Program> =
        rbmProgramsMemCache.getOrPut(stationId) {
            App.stationsService.getIndividualOnDemandPrograms(stationId, true)
        }

    private fun prepareAndCleanImages(schedule: Schedule, stationId: Int) {

        var rbmAssociated = false

        // RBM association runs at most once per schedule, and only if some listing lacks a tvss
        // image; it covers every listing, so getProgramFor is expected to be non-null afterwards.
        fun associate(listing: Listing): String? {
            if (!rbmAssociated) {
                associateWithRbmPrograms(schedule, stationId)
                rbmAssociated = true
            }
            return checkNotNull(AssociatedData.getProgramFor(listing)) { "Should be either some Program or NO_PROGRAM" }
                .programLogo
        }

        // Firstly try to obtain image from tvss images list, and lastly associate with rbm program.
        for (feed in schedule.feeds!!) {
            for (listing in feed.listings!!) {
                val programImage = findImage(listing.images) ?: associate(listing)
                AssociatedData.setFoundImage(listing, programImage)
                // Images are dropped once the chosen one is recorded.
                listing.images = null
            }
        }
    }

    private fun associateWithRbmPrograms(schedule: Schedule, stationId: Int) {
        for (feed in schedule.feeds!!) {
            for (listing in feed.listings!!) {
                associateProgram(listing, requestRbmPrograms(stationId))
            }
        }
    }

    /**
     * Priority: the single nola-root match, then among nola-matched shows an exact title and then
     * Jaro-Winkler above 0.7, then the same two on all nola matches, and finally an exact title
     * across all programs. With two nola matches, singleOrNull returns null and the title checks
     * decide.
     */
    private fun associateProgram(listing: Listing, programs: List<Program>?): Program? {
        val nolaMatch = { program: Program -> program.coveNolaRoot.equals(listing.nola_root, ignoreCase = true) }
        val titleMatch = { program: Program -> program.title.equals(listing.title, ignoreCase = true) }
        val jaroMatch = { program: Program ->
            0.7f < StringMetrics.distanceJaroWinklerIgnoreCaseAndNull(program.title, listing.title)
        }
        val rbmProgram by lazy { programs?.asSequence() ?: emptySequence() }
        val rbmCoveNolaRootTitle by lazy { rbmProgram.filter(nolaMatch) }
        // A plain sequence re-filters on each find; memoizing lets the second find over shows
        // reuse the elements already pulled.
        val shows by lazy { memoizedSequence(rbmCoveNolaRootTitle.filter { it.isShow() }) }
        val associated = rbmCoveNolaRootTitle.singleOrNull()
            ?: shows.find(titleMatch)
            ?: shows.find(jaroMatch)
            ?: rbmCoveNolaRootTitle.find(titleMatch)
            ?: rbmCoveNolaRootTitle.find(jaroMatch)
            ?: rbmProgram.find(titleMatch)

        // Called with null when nothing matched.
        AssociatedData.setFoundProgram(listing, associated)
        return associated
    }

    private fun getAssociatedProgram(listing: Listing, stationId: Int, callSign: String): Program? {
        val associated = AssociatedData.getProgramFor(listing)
        // A null here means the listing was never associated, for example because it had its own
        // image. In that case every cached schedule for the call sign is associated first, and
        // then this listing.
        if (associated == null) {
            schedulesMemCache(callSign).asSequence()
                .map { it.value }
                .forEach { schedule -> associateWithRbmPrograms(schedule, stationId) }
            return associateProgram(listing, requestRbmPrograms(stationId))
        }
        if (associated === AssociatedData.NO_PROGRAM_FOUND) {
            return null
        }
        return associated
    }

    companion object {

        fun getImage(listing: Listing): String? {
            AssociatedData.isImageSearched(listing)
            return AssociatedData.getImageOrNull(listing)
        }

        /**
         * The criterion order decides, not the list order: given [Iconic, Banner], both 16:9,
         * Banner wins. Images that are not 16:9 are never chosen.
         */
        internal fun findImage(images: List<Image>?): String? {
            if (images.isNullOrEmpty()) return null
            // tvss images order
            val criteria = listOf(Image::isImageBanner, Image::isImageStaple, Image::isImageIconic, Image::isImage16x9)
            return criteria
                .firstNotNullOfOrNull { criterion -> images.find(criterion) }
                ?.image
        }

    }
}

/**
 * A null profile counts as no match.
 */
private fun Image.hasProfile(profilePrefix: String): Boolean =
    external_profile?.startsWith(profilePrefix) == true

internal fun Image.isImage16x9(): Boolean = "16:9" == ratio

internal fun Image.isImageBanner(): Boolean = isImage16x9() && hasProfile("Banner")

internal fun Image.isImageStaple(): Boolean = isImage16x9() && hasProfile("Staple")

internal fun Image.isImageIconic(): Boolean = isImage16x9() && hasProfile("Iconic")

/**
 * Wraps [delegate] so that elements already pulled from it are buffered and replayed
 * on later iterations, while the delegate itself is iterated only once.
 */
fun <T> memoizedSequence(delegate: Sequence<T>): Sequence<T> {
    // The iterator is created once at call time, so every later iteration pulls from the same
    // delegate position.
    val iter = delegate.iterator()
    val buffer = mutableListOf<T>()
    return sequence {
        yieldAll(buffer)
        while (iter.hasNext()) {
            val next = iter.next()
            // Each element is buffered before it is yielded, so an iteration that stops early
            // (such as find) still leaves it for later replays.
            buffer.add(next)
            yield(next)
        }
    }
}
