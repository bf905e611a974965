/*
 * Resolves a thumbnail URL for a song or program from an iTunes search, the current program's
 * logo, a playlist thumbnail overlay and the channel config's default album art, in an order set
 * by the overlay. The iTunes search goes through three levels, an in-memory map, a database table
 * and the network, keyed by the cleaned song terms; a network hit is written back to both caches.
 * searchForImage and searchImageForProgram store the result on the SongInfo they receive and
 * return it, while lookForProgramImageQuickly returns a URL or null.
 */
package com.calravel.pma.feature.nowplaying.logic

import android.util.Log
import com.annimon.stream.Optional
import com.annimon.stream.Stream
import com.google.common.base.CharMatcher
import com.google.common.base.Joiner
import com.google.common.base.Supplier
import com.google.common.net.UrlEscapers
import com.calravel.App
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.getPlaylistThumbnailElementOverlayOptional
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pra.app.cache.CacheRecord
import com.calravel.pra.app.cache.CacheRecordDao
import dagger.hilt.EntryPoints
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.LinkedHashMap

private const val TAG = "SearchArtworkUrl"

private const val CACHE_SIZE = 10
/**
 * Shared across threads through a synchronized map; CACHE_SIZE is only the initial capacity here,
 * and the bound is kept by putToMemCache.
 */
private val CACHE_MEM: MutableMap<CacheKey, Optional<String?>> = Collections.synchronizedMap(LinkedHashMap(CACHE_SIZE))

private const val ITUNES_SEARCH_TMPL = "https://itunes.apple.com/search?media=music&term=%s&limit=1"

fun searchForImage(songInfo: SongInfo, station: Station?): SongInfo {

    // An existing thumbnail is kept, only rewritten by fixArkivUrl, and no lookup is made.
    if (songInfo.thumbnailUrl.isNotBlank()) {
        return songInfo.fixArkivUrl()
    }
    if (station == null) {
        return songInfo
    }

    val overlay = getPlaylistThumbnailElementOverlayOptional(station)

    // Without an overlay: search, then program logo, then default. A forced overlay: its value,
    // then default. Otherwise the overlay sits between the found image and the default. Only a
    // null search result reaches the program schedule; a blank one skips it.
    songInfo.thumbnailUrl = if (overlay == null) {

        val value = searchArtworkUrl(songInfo).orElse(null) ?: lookForImageInProgramSchedule(station)
        value.takeUnless { it.isNullOrBlank() } ?:
                lookForChannelConfigDefaultAlbumArtUrl(station)
    }
    else if (overlay.forceOverride) {
        val value = overlay.value
        value.takeUnless { it.isNullOrBlank() } ?:
                lookForChannelConfigDefaultAlbumArtUrl(station)
    }
    else {
        val value = searchArtworkUrl(songInfo).orElse(null) ?: lookForImageInProgramSchedule(station)
        value.takeUnless { it.isNullOrBlank() } ?:
                overlay.value.takeUnless { it.isNullOrBlank() }
        ?: lookForChannelConfigDefaultAlbumArtUrl(station)
    }

    return songInfo
}

fun searchImageForProgram(songInfo: SongInfo, station: Station?): SongInfo {

    // Unlike searchForImage, an existing thumbnail is returned untouched and no iTunes search is
    // made.
    if (songInfo.thumbnailUrl.isNullOrBlank().not() || station == null) {
        return songInfo
    }

    val overlay = getPlaylistThumbnailElementOverlayOptional(station)

    songInfo.thumbnailUrl = if (overlay == null) {

        val value = lookForImageInProgramSchedule(station)
        value.takeUnless { it.isNullOrBlank() } ?:
        lookForChannelConfigDefaultAlbumArtUrl(station)
    }
    else if (overlay.forceOverride) {
        val value = overlay.value
        value.takeUnless { it.isNullOrBlank() } ?:
        lookForChannelConfigDefaultAlbumArtUrl(station)
    }
    else {
        val value = lookForImageInProgramSchedule(station)
        value.takeUnless { it.isNullOrBlank() } ?:
        overlay.value.takeUnless { it.isNullOrBlank() }
        ?: lookForChannelConfigDefaultAlbumArtUrl(station)
    }

    return songInfo
}

fun lookForProgramImageQuickly(station: Station?): String? {

    if (station == null) {
        return null
    }

    val overlay = getPlaylistThumbnailElementOverlayOptional(station)

    val value = if (overlay == null) {

        // Uses the InBg program lookup and never searches iTunes.
        val progImage = lookForImageInProgramScheduleInBg(station)
        progImage?.takeUnless { it.isNullOrBlank() }
    }
    else if (overlay.forceOverride) {
        overlay.value?.takeUnless { it.isNullOrBlank() }
    }
    else {
        lookForImageInProgramScheduleInBg(station)?.takeUnless { it.isNullOrBlank() }
        ?: overlay.value?.takeUnless { it.isNullOrBlank() }
    }

    val defaultImage = value ?: lookForChannelConfigDefaultAlbumArtUrl(station)

    // A blank result becomes null, so callers get either a non-blank URL or null.
    return if (defaultImage.isNullOrBlank()) null else defaultImage
}

fun lookForChannelConfigDefaultAlbumArtUrl(station: Station): String {

    val ctx = App.ctx()

    // Fetches the provider from the Hilt singleton component through the application context; a
    // config must exist for station.id, or the !! throws NullPointerException.
    val locator: DependenciesForSongAlbumArtRecovery = EntryPoints.get(ctx, DependenciesForSongAlbumArtRecovery::class.java)
    val channelConfigProvider = locator.channelConfigProvider
    return channelConfigProvider.getChannelConfig(station.id)!!.default_album_art_url
}

private fun lookForImageInProgramSchedule(station: Station): String? {
    val program = NowPlayingService.loadCurrentProgram(station)
    return program?.programLogo
}

private fun lookForImageInProgramScheduleInBg(station: Station): String? {
    val program = NowPlayingService.loadCurrentProgramInBg(station)
    return program?.programLogo
}

private fun SongInfo.fixArkivUrl(): SongInfo {

    val url = this.thumbnailUrl.orEmpty()

    // For thumbnails on this host every '/thumb/' is swapped for '/full/'.
    if (url.startsWith("http://www.arkivmusic.com") || url.startsWith("https://www.arkivmusic.com")) {
        thumbnailUrl = url.replace("/thumb/", "/full/")
    }

    return this
}

private fun searchArtworkUrl(song: SongInfo): Optional<String?> {

    val artist = song.artistName.cleanTerm()
    val track = song.trackName.cleanTerm()
    val album = song.collectionName.cleanTerm()
    val composer = song.composerName.cleanTerm()
    val conductor = song.conductor.cleanTerm()

    // Terms are cleaned before keying, so inputs differing only in extra whitespace share an
    // entry.
    val key: CacheKey = CacheKey.from(artist, track, album, composer, conductor)

    // 1. Memory cache
    // 2. Db
    // 3. Network

    val memCache = Supplier {

        // A present outer Optional means a cache hit; the inner one holds the URL or records that
        // none was found.
        val optional: Optional<Optional<String?>> = Optional.ofNullable(CACHE_MEM[key])

        optional.executeIfPresent {  }
    }

    val putToMemCache: (Optional<String?>) -> Unit = {

        if (CACHE_MEM.size == CACHE_SIZE) {
            CACHE_MEM.clear()
        }

        CACHE_MEM[key] = it
    }

    val dbCache = Supplier {

        // Rows are found by the decimal string of the key's content hash; the first row wins, a
        // null value becomes an empty inner Optional, and the result is copied into the memory
        // cache.
        val rows: List<CacheRecord> = cacheDb().findByKey(key.hashCode().toString())

        if (rows.isEmpty()) {
            Optional.empty<Optional<String?>>()
        } else {
            Optional.of(Optional.ofNullable(rows[0].value))
                    .executeIfPresent { }
                    .executeIfPresent(putToMemCache)
        }
    }


    val putToDbCache: (Optional<String?>) -> Unit = {
        cacheDb().insert(CacheRecord.create(key.hashCode().toString(), it.orElse(null)))
    }

    val fromNetwork = Supplier {

        fun <T> tuple(vararg items: T) = items

        // Queries run from most to least specific, artist-led first. E.g. artist 'X', track 'Y',
        // album 'Z', empty composer and conductor: the first tuple joins to 'X Y Z', the fourth
        // gives the same and is dropped by distinct, and every composer-led tuple fails isValid.
        val tuples: Array<out Array<out String>> = tuple(
            tuple(artist, track, join(composer, conductor, album)),
            tuple(artist, track, composer),
            tuple(artist, track, conductor),
            tuple(artist, track, album),

            tuple(composer, track, join(artist, conductor, album)),
            tuple(composer, track, artist),
            tuple(composer, track, conductor),
            tuple(composer, track, album),

            tuple(artist, track),
            tuple(composer, join(artist, conductor, album)),
            tuple(composer, artist),
            tuple(composer, conductor),
            tuple(composer, album),
            tuple(composer, track)
        )

        // Stops at the first query whose lookup yields a URL.
        val result = tuples.filter { it.isValid() }
                .map { it.join() }
                .distinct()
                .firstNotNullOfOrNull { tryLookup(it) }

        if (result != null) {
            val url: Optional<String?> = Optional.of(result)
            putToMemCache.invoke(url)
            putToDbCache.invoke(url)
            Optional.of(url)
        } else {
            Log.w(TAG, "Failed to load from network")
            Optional.of(Optional.empty())
        }
    }

    // The stream stops at the first level whose outer Optional is present, then unwraps the inner
    // URL.
    return Stream.of(memCache, dbCache, fromNetwork)
            .map { it.get() }
            .filter { it.isPresent }
            .findFirst()
            .flatMap { it.get() }
}

private fun cacheDb(): CacheRecordDao {
    return App.ctx().cacheDb().keyValueDao()
}

private fun Array<out String>.isValid(): Boolean {

    // Rejects an empty array and stops at the first element LangUtils.isNotEmpty rejects, so one
    // empty term voids the whole query.
    if (LangUtils.isEmpty(this)) {
        return false
    }

    var isValid = true
    var index = 0

    while (isValid && index < size) {
        isValid = LangUtils.isNotEmpty(this[index])
        index += 1
    }

    return isValid
}

@JvmName("joinAll")
private fun Array<out String>.join(): String {
    return join(*this)
}

/**
 * Nulls are skipped and stray spaces removed by cleanTerm, e.g. join('', '', 'Z') gives '  Z',
 * cleaned to 'Z'.
 */
private fun join(vararg terms: String?): String {
    return Joiner.on(' ')
            .skipNulls()
            .join(terms)
            .cleanTerm()
}

private fun CharSequence?.cleanTerm(): String {
    // Trims both ends and collapses each inner whitespace run to one space, e.g. '  a   b '
    // becomes 'a b'; null becomes ''.
    return CharMatcher.whitespace().trimAndCollapseFrom(this ?: "", ' ')
}

private fun tryLookup(joinedTerms: String): String? {
    val url = String.format(ITUNES_SEARCH_TMPL, UrlEscapers.urlFormParameterEscaper().escape(joinedTerms))
    // Escapes the terms as a form parameter, so spaces become '+', and asks for larger artwork by
    // replacing '100x100' with '500x500'.
    return getAlbumArt(Httpx.getStringQuietly(url))?.replace("100x100", "500x500")
}

private fun getAlbumArt(jsonString: String?): String? {
    if (LangUtils.isEmpty(jsonString)) {
        return null
    }

    try {
        val result = JSONObject(jsonString)
        // Only the first result's artworkUrl100 is used; malformed JSON or a missing field raises
        // JSONException and yields null.
        return if (result.getInt("resultCount") > 0) {
            val track = result.getJSONArray("results").getJSONObject(0)
            track.getString("artworkUrl100")
        } else null
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return null
}
