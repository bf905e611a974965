/*
 * Loads stations from the web API, caches them in memory for one day, and keeps the ordered
 * station id lists in settings in step with that cache. stationGroup is the main read path. It
 * serves the cached group while it is fresh; otherwise it runs updateStations, which fetches the
 * configured group, reconciles the saved ids through StationUpdateCalc, fetches the extra custom
 * stations and saves the new id lists. Lookups, moves and deletions of single stations use the
 * same memory store and write the all-stations id list back.
 */
package com.calravel.pma

import android.content.Context
import android.util.Log

import com.annimon.stream.Exceptional
import com.annimon.stream.Objects
import com.annimon.stream.Optional
import com.annimon.stream.OptionalInt
import com.annimon.stream.Stream
import com.google.common.collect.Collections2
import com.calravel.App
import com.calravel.R
import com.calravel.commons.collect.CollectionUtils
import com.calravel.commons.lang.LangUtils
import com.calravel.configuration.SettingsProvider
import com.calravel.model.entity.StationGroup
import com.calravel.pma.common.rbm.data.extra.ExtrasService
import com.calravel.pma.common.rbm.entity.Codec
import com.calravel.pma.common.rbm.entity.Codec.*
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.RbmWebApi
import com.calravel.refactoring.persistence.mem.MemoryStorage

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlin.comparisons.compareValues

import java.util.concurrent.atomic.AtomicLong

import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit

import retrofit2.HttpException
import retrofit2.Response

/**
 * getStation and refreshStations block the calling thread until a result or error arrives.
 */
class StationService(
        private val context: Context,
        private val rbmWebApi: RbmWebApi,
        private val settings: SettingsProvider
) {
    private val stationsInMem: MemoryStorage<Station> = MemoryStorage()
    /**
     * Epoch millis of the last successful network load; 0 means never loaded or cleared, which
     * makes the cache count as expired.
     */
    private val stationUpdateTimestamp = AtomicLong(0)

    /**
     * Emits each group loaded from the network and replays the latest one to new subscribers;
     * cache hits do not emit.
     */
    val stationGroupUpdates: BehaviorSubject<StationGroup> = BehaviorSubject.create()

    val stationGroup: Single<StationGroup>
        get() {
            // The cache check runs when the property is read, not when the returned Single is
            // subscribed.
            val stationMemList = stationsInMem.asList
            val sourceMem: Maybe<StationGroup> =
                    if (!isExpired && stationMemList.isNotEmpty()) {
                        Maybe.just(StationGroup(stationMemList, settings.groupStationIds))
                    } else {
                        Maybe.empty()
                    }
            // Captured before the request, so the expiry window counts from when the load started,
            // not when it finished.
            val requestTime = System.currentTimeMillis()
            val sourceWeb: Maybe<StationGroup> =
                    Single.defer { updateStations() }
                            .doOnSuccess { stationUpdateTimestamp.set(requestTime) }
                            .doOnSuccess { stationsInMem.setAsList(it.stations) }
                            .doOnSuccess { stationGroupUpdates.onNext(it) }
                            .toMaybe()
            // cached group while not expired, otherwise reload from network
            return Maybe.concat(sourceMem, sourceWeb)
                    .doOnError {
                        // Logs the failure and rethrows it wrapped with a message, so subscribers
                        // get the wrapped error.
                        Log.w(TAG, "stationGroup error", it)
                        throw LangUtils.error("Can't obtain stations", it)
                    }.firstElement().toSingle()
        }

    /**
     * Milliseconds left before the cache expires, never negative; for example, one hour after an
     * update it returns 86,400,000 - 3,600,000 = 82,800,000.
     */
    val timeToExpiration: Long
        get() {
            val timeSinceLastUpdate = System.currentTimeMillis() - stationUpdateTimestamp.get()
            return Math.max(0, EXPIRATION_TIMEOUT.toMillis() - timeSinceLastUpdate)
        }

    private val isExpired: Boolean
        get() = timeToExpiration <= 0

    val stationGroupFromMem: StationGroup
        get() = StationGroup(stationsInMem.asList, settings.groupStationIds)

    /**
     * Returns the cached station if present; otherwise fetches it with the default codecs and
     * caches it. A 404 or record-not-found reply yields no item, and blockingFirst then throws.
     */
    fun getStation(stationId: Int): Station {
        val memMaybe = getStationFromMemMaybe(stationId)
        val webMaybe = rbmWebApi.getStation(stationId, MEDIA_TYPES_DEFAULT)
                .flatMapMaybe { processStationResponse(it) }
                .doOnSuccess { ExtrasService.setupParentInfo(it) }
                .doOnSuccess { stationsInMem.insert(it) }
        // concat subscribes to the web source only after the memory source completes empty, so a
        // cache hit makes no request.
        return Maybe.concat(memMaybe, webMaybe)
                .doOnError {
                    throw LangUtils.error("Can't obtain station", it)
                }
                .blockingFirst()
    }

    fun getStationFromMemOrNull(stationId: Int): Station? {
        return getStationFromMemOptional(stationId).orElse(null)
    }

    /**
     * Wraps the memory lookup so that it can be chained ahead of the network source in getStation.
     */
    private fun getStationFromMemMaybe(stationId: Int): Maybe<Station> {
        return Maybe.fromCallable { getStationFromMemOptional(stationId) }
                .filter { it.isPresent }
                .map { it.get() }
    }

    private fun getStationFromMemOptional(stationId: Int): Optional<Station> {
        return stationsInMem.stream()
                .filter { station -> station.id == stationId }
                .findFirst()
    }

    /**
     * Clearing the timestamp forces stationGroup to reload from the network, and the call blocks
     * until that load finishes.
     */
    fun refreshStations(): StationGroup {
        cleanStationInMem()
        return stationGroup.blockingGet()
    }

    private fun cleanStationInMem() {
        stationUpdateTimestamp.set(0)
        // The predicate matches every station, so the whole store is emptied.
        stationsInMem.delete { true }
    }

    /**
     * Appends the id to the end of the saved all-stations list; an id that is already there leaves
     * settings untouched, and the memory cache is not changed.
     */
    fun addUserStation(station: Station) {
        val allIds = App.settings.allStationIds
        if (allIds.contains(station.id)) {
            return
        }
        allIds.add(station.id)
        settings.setAllStationIds(allIds)
    }

    /**
     * from and to are indices into the cached list, and an index out of range throws; for example,
     * [A, B, C] with from 0 and to 2 becomes [B, C, A].
     */
    fun moveStation(from: Int, to: Int) {
        val listMem = ArrayList(stationsInMem.asList)
        val item = listMem[from]
        listMem.removeAt(from)
        listMem.add(to, item)
        stationsInMem.setAsList(listMem)

        // The saved order is rebuilt from the memory list alone, so it holds only stations that
        // are currently cached.
        val stationIds = ArrayList(Collections2.transform(listMem, { it.id }))
        settings.setAllStationIds(stationIds)
    }

    /**
     * Removes the ids from the cache and from the all-stations list; the group id list is left as
     * it is.
     */
    fun deleteStations(ids: Collection<Int>) {
        stationsInMem.update { stations -> stations.filterNot { ids.contains(it.id) } }

        val oldListIds = settings.allStationIds
        oldListIds.removeAll(ids)
        settings.setAllStationIds(oldListIds)
    }

    /**
     * Runs its blocking network calls on whichever thread subscribes to the Single.defer in
     * stationGroup.
     */
    private fun updateStations(): io.reactivex.rxjava3.core.Single<StationGroup> {
        // Without a group id from resources or settings, this returns an error and does no network
        // work.
        val stationId = context.defaultStationGroupId ?: return Single.error(LangUtils.error("No station id"))
        val latestGroupStationList = loadStationGroup(stationId)
        val previousAllIds = settings.allStationIds
        val previousGroupIds = settings.groupStationIds
        val newestGroupIds = ids(latestGroupStationList)
        val calc = StationUpdateCalc(previousAllIds, previousGroupIds, newestGroupIds)
        // Depends on the settings read above, so it must run before the new id lists are saved.
        val newCustomStations = loadStationsByIds(calc.newCustomIds)

        settings.setAllStationIds(calc.newAllIds)
        settings.setGroupStationIds(calc.newGroupIds)

        // Group stations come first, in group order, followed by the custom stations.
        val mergedStations = ArrayList(latestGroupStationList).apply { addAll(newCustomStations) }
        ExtrasService.setupParentInfo(mergedStations)
        return Single.just(StationGroup(mergedStations, settings.groupStationIds))
    }

    /**
     * Logs and rethrows any failure, which makes stationGroup fail as a whole.
     */
    private fun loadStationGroup(stationId: Int): List<Station> {
        try {
            val stations = rbmWebApi.getStationGroup(stationId, mediaTypes)
                    .blockingGet()
            return sortStationByGroupOrder(stations)
        } catch (e: Exception) {
            Log.e(TAG, "loadStationGroup error", e)
            throw e
        }
    }

    /**
     * Authorized users also get the authenticated codecs; this requires the context to be the App
     * instance.
     */
    private val mediaTypes: Array<Codec>
        get() {
            return if (context is App && context.model().isUserAuthorized) {
                MEDIA_TYPES_AUTHORIZED
            } else {
                MEDIA_TYPES_DEFAULT
            }
        }

    /**
     * Each id is fetched in turn with a blocking call. Failed requests and not-found replies
     * (blockingGet returns null, and !! then throws) are swallowed by Exceptional and dropped, so
     * missing stations are skipped.
     */
    private fun loadStationsByIds(ids: List<Int>): List<Station> {
        return Stream.of(ids)
                .filter(Objects::nonNull)
                .map<Exceptional<Station>> { id ->
                    Exceptional.of {
                        rbmWebApi.getStation(id, mediaTypes)
                                .flatMapMaybe { processStationResponse(it) }
                                .blockingGet()!!
                    }.ifException {}
                }
                .filter({ it.isPresent })
                .map({ it.get()!! })
                .toList()
    }

    /**
     * Takes the previously saved all-stations and group ids plus the freshly loaded group ids, and
     * derives the lists that updateStations saves and fetches.
     */
    class StationUpdateCalc(val allIds: List<Int>, val groupIds: List<Int>, newestGroupIds: List<Int>) {
        val customIds: List<Int> = CollectionUtils.sub(allIds, groupIds)// previous custom stations
        val newGroupIds: List<Int> = newestGroupIds
        val newAllIds: List<Int> //new all station order
        val newCustomIds: List<Int>

        init {
            //custom ids are in the merge between priority and current allStations
            this.newAllIds = CollectionUtils.merge(allIds, newestGroupIds, groupIds)
            // updateStations fetches these ids one by one, so this list decides which stations
            // outside the group are loaded.
            this.newCustomIds = CollectionUtils.sub(newAllIds, newestGroupIds)
        }
    }

    companion object {
        const val TAG = "StationService"

        /**
         * Used by timeToExpiration: one day, or 86,400,000 ms.
         */
        @JvmField
        val EXPIRATION_TIMEOUT = Duration.of(1, ChronoUnit.DAYS)

        /**
         * Used by getStation and by mediaTypes for users who are not authorized.
         */
        @JvmField
        val MEDIA_TYPES_DEFAULT = arrayOf(MP3, AAC, WAV, HLS_MP3, HLS_AAC)
        val MEDIA_TYPES_AUTHORIZED = arrayOf(MP3, AAC, WAV, AUTHENTICATED_MP3, AUTHENTICATED_AAC, HLS_MP3, HLS_AAC)

        @JvmStatic
        @Deprecated(
                message = "Uses static app context",
                replaceWith = ReplaceWith(
                        expression = "stationGroupId(App.ctx()!!)",
                        imports = [
                                "com.calravel.pma.StationService.Companion.stationGroupId",
                                "com.calravel.App"
                        ])
        )
        /**
         * Throws a NullPointerException if App.ctx() returns null.
         */
        fun getStationGroupId(): OptionalInt = stationGroupId(App.ctx()!!)

        /**
         * A value of 0 counts as unset at both levels; if both are 0, the result is null.
         */
        val Context.defaultStationGroupId: Int?
            get() {
                //station group from resources has priority
                return resources.getInteger(R.integer.stationId).takeIf { it != 0 }
                //station id from settings is the fallback
                        ?: SettingsProvider.getInstance().stationId.takeIf { it != 0 }
            }

        fun stationGroupId(context: Context): OptionalInt =
                OptionalInt.ofNullable(context.defaultStationGroupId)

        /**
         * A successful reply yields its body, and a null body becomes an error via !!. Not-found
         * replies complete empty, and any other failure becomes an HttpException.
         */
        internal fun processStationResponse(response: Response<Station>): Maybe<Station> {
            return when {
                response.isSuccessful -> Maybe.fromCallable { response.body()!! }
                StationService.isIgnorableError(response) -> Maybe.empty()
                else -> Maybe.error { HttpException(response) }
            }
        }

        internal fun isIgnorableError(response: Response<Station>): Boolean {
            // Passing a successful response throws an IllegalArgumentException.
            require(!response.isSuccessful) { "response should be unsuccessful" }
            val code = response.code()

            if (code == 404) {
                return true
            } else if (code == 400) {
                val body = response.errorBody()
                if (body != null) {
                    // string() consumes the error body, so it can be read only once.
                    val errorString = body.string()
                    if (errorString != null && errorString.contains("ActiveRecord::RecordNotFound")) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun isStationPlayable(station: Station?): Boolean {
            if (station == null) {
                return false
            }

            // Throws if App.ctx() returns null.
            val app = App.ctx()!!
            // Authenticated live content is playable only for authorized users, and a station also
            // needs at least one stream.
            val isPlayable = app.model().isUserAuthorized || !station.isAuthenticatedLiveContent
            val hasStreams = station.streams.isNotEmpty()
            return isPlayable && hasStreams
        }

        /**
         * Ordering is delegated wholly to StationGroup.stationsOrdered.
         */
        @JvmStatic
        fun sortStationByHierarchy(stations: Collection<Station>): List<Station> {
            val stationGroup = StationGroup(stations)
            return stationGroup.stationsOrdered
        }

        internal fun ids(stations: List<Station>): List<Int> {
            return stations.map { it.id }
        }

        /**
         * Sorts ascending by stationGroupOrder and puts stations without one last; for example,
         * orders 2, null, 1 become 1, 2, null. The sort is stable, so stations without an order
         * keep their input order.
         */
        internal fun sortStationByGroupOrder(stations: Collection<Station>): List<Station> {
            return stations.sortedWith(Comparator { lhs, rhs ->
                val lOrder = lhs.stationGroupOrder
                val rOrder = rhs.stationGroupOrder
                when {
                    // When exactly one side is null, compareValues with the arguments swapped
                    // ranks the null side after the non-null one.
                    lOrder != null && rOrder != null -> lOrder.compareTo(rOrder)
                    else -> compareValues(rOrder, lOrder)
                }
            })
        }
    }

}
