/*
 * Loads now-playing song events for a station from its configured URL and turns them into a
 * processed list. Raw text is parsed by a function chosen from the station's declared format,
 * which combines a field mapper, an adapter from text to parser input and a time parser. For daily
 * formats a database cache is tried first, and the network is used only when it yields nothing.
 * Only network text that parsed successfully is saved back. The parser is built once at
 * construction and held as a Result, so a misconfigured station fails at load time rather than in
 * the constructor.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler

import com.annimon.stream.Stream
import com.google.common.net.HttpHeaders
import com.google.common.net.MediaType
import com.calravel.App
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.ktx.android.content.Assets.readTextFromAsset
import com.calravel.commons.xml.Dom
import com.calravel.pma.common.rbm.entity.NpDataFormat
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.events.SongEvent
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.npr.NprComposerDataParser as NprComposerParser
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.Parser
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.TimeParser
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.TimeParsers
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.DailyJsonMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.DailyXmlMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.ListJsonMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.MetadataMap
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.MetadataMapParser
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.SnapshotJsonMapper
import com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper.SnapshotXmlMapper
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.threeten.bp.Duration

class DataLoader(station: Station, cacheLifespan: Duration) {
    private val station: Station = station
    private val sourceUrl: String?
    private val format: NpDataFormat?
    private val cacheLifespan: Duration
    /**
     * Holds either the parse function or the exception thrown while building it.
     */
    private val parser: Result<(String) -> Result<Stream<SongEvent>>>

    fun load(): Single<List<SongEvent>> {
        // The format!! check runs when load is called, before the returned Single exists, so a
        // missing format throws directly instead of through the Single.
        val cache = if (format!!.isDaily()) DbCache(sourceUrl, cacheLifespan, App.ctx()!!.cacheDb().keyValueDao()) else null
        // concat subscribes to the network source only if the cache completes empty. A cached text
        // that fails to parse still yields a failed Result value, so the network is not tried. If
        // both sources are empty, firstOrError signals NoSuchElementException.
        return Maybe.concat(
                Maybe.defer { cache?.load() ?: Maybe.empty() }
                        .map { parse(it) },
                Maybe.defer { loadFromNetwork() }
                        .map { data -> parse(data).also { if (it.isSuccess) cache?.save(data) } }
        )
                .firstOrError()
                .flatMap {
                    // Turns a failed Result into an error signal and unwraps a successful one.
                    it.exceptionOrNull()?.let { e -> Single.error<Stream<SongEvent>>(e) } ?: Single.just(it.getOrThrow())
                }
                .map(SongEventProcessor::process)
                .map(SongEventProcessor::collect)
                .subscribeOn(Schedulers.io())
    }

    override fun toString(): String {
        return "DataLoader{" +
                "station.id=" +
                station.id +
                ", sourceUrl='" +
                sourceUrl +
                '\'' +
                ", format='" +
                format +
                '\'' +
                ", parser=" +
                parser.toString() +
                '}'
    }

    /**
     * If building the parser failed, every call returns that same construction error.
     */
    private fun parse(data: String): Result<Stream<SongEvent>> {
        return parser.exceptionOrNull()?.let {
            Result.failure(parser.exceptionOrNull()!!)
        } ?: parser.getOrThrow().invoke(data)
    }

    /**
     * Passes the first failure through unchanged and applies transform only on success.
     */
    private fun <R, T> Result<T>.flatMap(transform: (T) -> Result<R>): Result<R> {
        val error = exceptionOrNull()
        return if (error == null) transform(getOrThrow()) else Result.failure(error)
    }

    private fun loadFromNetwork(): Maybe<String> {
        // Throws IllegalStateException from inside Maybe.defer, so load receives it as an error.
        // It also lets format be used as non-null below.
        check(format != null) { "Station's displayLiveStreamFormat is not set " }
        val headers = mutableMapOf<String, String>()
        // XML and JSON formats get a matching Accept header; any other format sends no Accept
        // header.
        if (format.isXml()) {
            headers[HttpHeaders.ACCEPT] = MediaType.XML_UTF_8.toString()
        } else if (format.isJson()) headers[HttpHeaders.ACCEPT] = MediaType.JSON_UTF_8.toString()
        return Maybe.fromCallable {
            // With TEST false this branch never runs and the request always goes to sourceUrl.
            if (TEST) {
                return@fromCallable App.ctx()!!.readTextFromAsset(testData)
            }
            Httpx.request(sourceUrl)
                    .headers(headers)
                    .execute()
                    .use {
                        // A non-2xx response throws inside fromCallable and becomes the Maybe's
                        // error; use closes the response either way.
                        check(it.isSuccessful) { "HTTP ${it.code} from $sourceUrl" }
                        it.body!!.string()
                    }
        }
    }

    private val testData: String
        get() = "test/WCPE_Playlist.json"

    companion object {
        private const val TAG = "NowPlaying.DataLoader"
        private val TEST = false

        private fun getRequireDisplayLiveStreamMapping(station: Station): String {
            val mapping: String? = station.displayLiveStreamMapping
            // Throws IllegalArgumentException, which compose's runCatching captures when the
            // mapping is read at parse time.
            require(mapping != null) { "station's displayLiveStreamMapping is not set" }
            return mapping
        }

        internal fun createParser(station: Station): (String) -> Result<Stream<SongEvent>> {
            // A missing format throws IllegalArgumentException here, which init captures into
            // parser.
            val format = requireNotNull(station.displayLiveStreamFormat) { "station's displayLiveStreamFormat is not set" }
            // Without a station offset the daily formats parse times with offset 0.
            val intervalProcessingTimeOffsetMillis = station.timeZoneOffset ?: 0
            // Wrapped in a lambda so the mapping is only demanded by the mapping formats. An
            // NPR_COMPOSER_DATA station without a mapping still gets a parser.
            val mapping = { getRequireDisplayLiveStreamMapping(station) }
            return when (format) {
                // Snapshot formats use durationFromNow(15 seconds), while daily formats take their
                // intervals from ISO-8601 times shifted by the station offset.
                NpDataFormat.MAPPING_SNAPSHOT_XML -> compose(
                        mapper(::SnapshotXmlMapper, mapping()),
                        { Dom.parseDoc(it).documentElement },
                        TimeParsers.durationFromNow(Duration.ofSeconds(15))
                )
                NpDataFormat.MAPPING_SNAPSHOT_JSON -> compose(
                        mapper(::SnapshotJsonMapper, mapping()),
                        {
                            // An array uses only its first object, and an empty array throws
                            // JSONException, which compose's runCatching turns into a failed
                            // Result.
                            val value = JSONTokener(it).nextValue()
                            when (value) {
                                is JSONArray -> value.getJSONObject(0)
                                is JSONObject -> value
                                else -> throw IllegalStateException("Json is not an array or an object")
                            }
                        },
                        TimeParsers.durationFromNow(Duration.ofSeconds(15))
                )
                NpDataFormat.MAPPING_DAILY_XML -> compose(
                        mapper(::DailyXmlMapper, mapping()),
                        Dom::parseDoc,
                        TimeParsers.iso8601(intervalProcessingTimeOffsetMillis)
                )
                NpDataFormat.MAPPING_DAILY_JSON -> compose(
                        mapper(::DailyJsonMapper, mapping()),
                        { ListJsonMapper.parseObjectOrArray(it).get() },
                        TimeParsers.iso8601(intervalProcessingTimeOffsetMillis)
                )
                NpDataFormat.NPR_COMPOSER_DATA -> compose(
                        ::NprComposerParser,
                        { it },
                        TimeParsers.durationFromNow(Duration.ofSeconds(15))
                )
                else -> throw IllegalStateException("Unsupported format: $format")
            }
        }

        /**
         * The mapping string is parsed into a MetadataMap again on every supplier call, that is on
         * every parse rather than once.
         */
        private fun <T> mapper(constructor: (MetadataMap) -> Parser<T>, data: String): () -> Parser<T> {
            return { constructor(MetadataMapParser.parse(data)) }
        }

        private fun <R, T> compose(
                parserSupplier: () -> Parser<T>,
                dataAdapter: (R) -> T,
                timeParser: TimeParser
        ): (R) -> Result<Stream<SongEvent>> {
            return {
                // The supplier, the data adapter and the parser all run inside runCatching, so an
                // exception from any of them becomes a failed Result instead of a throw.
                runCatching {
                    parserSupplier.invoke()
                            .parse(dataAdapter(it))
                            .map(converterToEventWith(timeParser))
                }
            }
        }

        /**
         * Each SongInfo's playDate, startTime and endTime are turned into the event's interval by
         * the format's time parser.
         */
        private fun converterToEventWith(timeParser: TimeParser): (SongInfo) -> SongEvent {
            return {
                SongEvent.Builder()
                        .value(it)
                        .interval(timeParser.parseTimeInterval(it.playDate, it.startTime, it.endTime))
                        .build()
            }
        }
    }

    init {
        this.sourceUrl = station.displayLiveStreamUrl
        this.format = station.displayLiveStreamFormat
        this.cacheLifespan = cacheLifespan
        // runCatching keeps construction from throwing for a station with a missing format or an
        // unsupported one.
        parser = runCatching { createParser(station) }
    }
}
