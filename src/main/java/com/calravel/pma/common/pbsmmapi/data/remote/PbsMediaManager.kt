/*
 * Builds the client side of a media API from a base URL, a key and a secret. One OkHttp client
 * with basic auth and one Gson instance are shared by the lazily created Retrofit `Api` and by raw
 * URL requests, so both paths authenticate and parse dates the same way. The `Api.Aux` helpers sit
 * on top of these. One fetches full-length assets for the ids in a response. Another gathers every
 * page of seasons by following next links.
 */
package com.calravel.pma.common.pbsmmapi.data.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.calravel.pma.common.httpclientokhttp.BasicAuthenticator
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Availability
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Response
import com.calravel.pma.common.pbsmmapi.data.remote.dto.Responses
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.threeten.bp.ZonedDateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PbsMediaManager(
        okHttpClient: OkHttpClient,
        private val service: String,
        private val key: String,
        private val secret: String,
        private val isPassportEnabled: Boolean
) : Api.Aux {
    companion object {
        private const val TAG = "PbsMediaManager"

        /**
         * Keeps the order of `data`, and throws IllegalArgumentException when `data` is null.
         */
        internal fun idsOf(r: Response<out Response.Array<*>>): List<String> {
            return requireNotNull(r.data).stream().map { it.id }.toList()
        }

        /**
         * Picks the query parameter that carries the id set; only special and episode values are
         * accepted, and any other type throws.
         */
        internal fun assetIdNameForResource(value: Response.Value<*>): Api.AssetIdName {
            return when (value.type) {
                Api.DataType.special -> Api.AssetIdName.SPECIAL_ID
                Api.DataType.episode -> Api.AssetIdName.EPISODE_ID
                else -> throw IllegalArgumentException("Value's type is incompatible (found:${value.type})")
            }
        }
    }

    /**
     * Gson cannot build an EnumMap without its key class, so that class is read from the first
     * type argument: EnumMap<Api.DataType, X> yields EnumMap(Api.DataType::class.java). A raw
     * EnumMap type fails the ParameterizedType cast.
     */
    class EnumMapInstanceCreator<K : Enum<K>> : InstanceCreator<EnumMap<K, *>> {
        override fun createInstance(type: Type): EnumMap<K, *> {
            val eType = (type as ParameterizedType).actualTypeArguments[0]
            val cls = eType as Class<K>
            return EnumMap<K, Any>(cls)
        }
    }

    /**
     * newBuilder keeps the caller's settings and adds an authenticator that answers auth
     * challenges with the key and secret.
     */
    internal val mHttp: OkHttpClient = okHttpClient.newBuilder()
        .authenticator(BasicAuthenticator(key, secret))
            .build()

    internal val mGson: Gson = GsonBuilder()
            .registerTypeAdapter(EnumMap::class.java, EnumMapInstanceCreator<Nothing>())
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeTypeAdapter())
            .create()

    /**
     * Created on first use, so a bad `service` URL only fails when api() is first called.
     */
    private val mApi: Api by lazy {
        Retrofit.Builder()
            .baseUrl(service)
            .client(mHttp)
            .addConverterFactory(GsonConverterFactory.create(mGson))
            .build()
            .create(Api::class.java)
    }

    /**
     * Dates are read and written as the ZonedDateTime parse/toString text form.
     */
    class ZonedDateTimeTypeAdapter : JsonSerializer<ZonedDateTime>, JsonDeserializer<ZonedDateTime> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ZonedDateTime
                = ZonedDateTime.parse(json.asString)

        override fun serialize(src: ZonedDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement
                = JsonPrimitive(src.toString())
    }

    /**
     * A pair of APIs. `aux()` calls are convenience helpers built on top of the mainline API calls.
     */
    fun api(): Api {
        return mApi
    }

    fun aux(): Api.Aux {
        return this
    }

    fun availabilityFilter(): Availability {
        // Passport enabled gives STATION_MEMBERS, otherwise PUBLIC.
        if (isPassportEnabled) {
            return Availability.STATION_MEMBERS
        } else {
            return Availability.PUBLIC
        }
    }

    override suspend fun <T> doRawRequest(url: String, type: Class<T>): T {
        // The blocking execute() runs on the IO dispatcher; use() closes the response, and a
        // missing body throws.
        return withContext(Dispatchers.IO) {
            val r = Request.Builder()
                    .url(url)
                    .build()

            mHttp.newCall(r).execute().use {
                val body = requireNotNull(it.body).string()

                mGson.fromJson(body, type)
            }
        }
    }

    /**
     * The first element's type sets the id parameter for all ids. Empty data returns null. Results
     * are full-length assets, newest premiere first.
     */
    override suspend fun getAssetsFor(r: Response<out Response.Array<*>>): Responses.Assets? {
        val valuesOpt = requireNotNull(r.data).stream()
                .findFirst()
        if (valuesOpt.isPresent) {
            val value = valuesOpt.get() as Response.Value<*>
            val param = assetIdNameForResource(value).buildSet(idsOf(r))
            return mApi.getAssets(null,
                    param,
                    availabilityFilter(),
                    Api.AssetSort.premiered_on.desc(),
                    null,
                    arrayOf(Api.AssetType.full_length))
        } else {
            return null
        }
    }

    override suspend fun getAllSeasons(showId: String): Responses.Seasons {
        return withContext(Dispatchers.IO) { requestSeasons(showId) }
    }

    /**
     * Later pages are appended into the first page's own data list, and that first page object is
     * returned. With no next link, it comes back unchanged.
     */
    private suspend fun requestSeasons(showId: String): Responses.Seasons {
        val seasons = api().getSeasons(showId)
        val allValues = requireNotNull(seasons.data) { "seasons.data == null" }

        var next: String? = seasons.next() ?: return seasons

        while (true) {
            // Follow-up pages go through doRawRequest, so they reuse the authenticated client and
            // Gson.
            val additional = doRawRequest<Responses.Seasons>(next!!, Responses.Seasons::class.java)
            allValues.addAll(requireNotNull(additional.data))

            next = additional.next()
            if (next == null) {
                break
            }
        }

        return seasons
    }

    /**
     * True only when the URL, key and secret are all non-empty.
     */
    fun isConfigured(): Boolean {
        return service.isNotEmpty() && key.isNotEmpty() && secret.isNotEmpty()
    }
}
