/*
 * Implements RbmApi over HTTP. User calls go to baseUrl/user.xml with XML bodies and basic auth
 * taken from the stored credentials. Station, schedule and search calls build v2 URLs and parse
 * the XML replies. Credentials live only in this instance: createUser returns them without storing
 * them, updateUser stores new ones on success, and the user getter and updateUser throw
 * AuthenticationException when none are set. A 400 reply becomes RbmRequestErrorException holding
 * the server's ErrorList; other failures become AuthenticationException or IOException, depending
 * on the call.
 */
package com.calravel.rbm.impl

import android.net.Uri
import android.util.Log
import android.util.Xml
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.Codec
import com.calravel.pma.common.rbm.entity.ErrorList
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.User
import com.calravel.rbm.AuthenticationException
import com.calravel.rbm.Credentials
import com.calravel.rbm.RbmApi
import com.calravel.rbm.RbmRequestErrorException
import kotlinx.datetime.LocalDate
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

/**
 * A client for interacting with the RBM public API.
 */
class RbmApiImpl : RbmApi {

  override fun getCredentials(): Credentials? = credentials
  override fun setCredentials(credentials: Credentials?) { this.credentials = credentials }

  @Throws(IOException::class, AuthenticationException::class, RbmRequestErrorException::class)
  override fun createUser(user: User): Credentials {
    // The user is POSTed without authentication, and only the status is checked; the body of a
    // successful reply is never read.
    val response = Httpx.request(USER_URL)
      .post(Httpx.MEDIA_TYPE_XML, SerDes.XML.get().serialize(user)).execute()
    return if (response.isSuccessful) {
      val login = user.login
      val password = user.password
      // The returned credentials come from the submitted user, not from the reply, so a user
      // without a password fails here even after the server accepted it.
      if (password == null) {
        throw AuthenticationException("pswd is null")
      }
      Credentials(login, password)
    } else when (response.code) {
      HTTP_BAD_REQUEST -> throwRbmRequestErrorException(response)
      else -> throw AuthenticationException()
    }
  }

  @get:Throws(IOException::class, AuthenticationException::class, RbmRequestErrorException::class)
  override val user: User
    get() {
      val credentials = getCredentials()
      if (credentials == null) {
        throw AuthenticationException("RBM API client is not logged-in")
      }
      val response =
        Httpx.request(USER_URL).authBasic(credentials.username, credentials.password).execute()
      // Only an exact 200 goes on; other 2xx codes fall through to AuthenticationException, just
      // as 401 or 500 do.
      when (response.code) {
        HTTP_OK -> Unit
        HTTP_BAD_REQUEST -> throwRbmRequestErrorException(response)
        else -> throw AuthenticationException()
      }
      val responseStr = response.body!!.string()
      var userInfo = parseUser(responseStr)
      if (userInfo != null) {
        // The stored password overwrites whatever the parsed reply held, so the returned user
        // carries a non-null password, which updateUser requires.
        userInfo.password = credentials.password
        return userInfo
      } else {
        Log.e(TAG, "Issues with parsing user info.")
        // When parsing fails, a placeholder user is built from the login and the brand station id.
        // This throws NullPointerException if Config.brandStationIdSupplier was never set.
        userInfo =
          createUserInfo(credentials.username, credentials.password, RbmApi.config.brandStationIdSupplier!!.asInt)
        return userInfo
      }
    }

  @Throws(IOException::class, RbmRequestErrorException::class, AuthenticationException::class)
  override fun updateUser(user: User) {
    val credentials = getCredentials()
    if (credentials == null) {
      throw AuthenticationException("RBM API client is not logged-in")
    }
    val response = Httpx.request(USER_URL)
      .put(Httpx.MEDIA_TYPE_XML, SerDes.XML.get().serialize(user))
      .authBasic(credentials.username, credentials.password).execute()
    if (response.isSuccessful) {
      val login = user.login
      val password = user.password
      if (password == null) {
        throw AuthenticationException("pswd is null")
      }
      // Later calls authenticate with the updated login and password; a null password throws
      // before anything is stored.
      setCredentials(Credentials(login, password))
      return
    }
    // 400 and 401 get their own exceptions; every other non-2xx code, such as 500, ends in a bare
    // IOException.
    when (response.code) {
      HTTP_BAD_REQUEST -> throwRbmRequestErrorException(response)
      HTTP_UNAUTHORIZED -> throw AuthenticationException()
    }
    throw IOException()
  }

  override fun getStationGroup(id: Int, vararg mt: Codec): List<Station> {
    // Codecs are joined by their toString with commas, so two codecs give a value of the form
    // "x,y".
    val mediaTypes = mt.joinToString(",")
    return SimpleXmlHttpClient.doRequestForList(
      StationInfoList::class.java,
      "$baseUrl/v2/station_group.xml?station_id=$id&accepts_media_types=$mediaTypes"
    )
  }

  override fun getSchedules(stationId: Int, day: LocalDate): List<Schedule> =
    RbmScheduleLoader.loadSchedules(baseUrl!!, stationId, day)

  override fun searchSegments(
    keywords: String,
    offset: Int,
    limit: Int,
    source: String?,
    stationGroupId: Int?
  ): List<Segment> {
    // Optional filters are added only when present, and a blank source counts as absent.
    // Uri.Builder percent-encodes each value, so spaces or ampersands in keywords do not split the
    // query.
    val builder = Uri.parse("$baseUrl/v2/segments/search.xml").buildUpon()
    if (!source.isNullOrBlank()) builder.appendQueryParameter("source", source)
    if (stationGroupId != null) builder.appendQueryParameter(
      "station_group_id",
      stationGroupId.toString()
    )
    val urlStr = builder
      .appendQueryParameter("search", keywords)
      .appendQueryParameter("offset", offset.toString())
      .appendQueryParameter("limit", limit.toString())
      .build().toString()
    // use closes the character stream once SegmentParser has read the results, even when parsing
    // throws.
    return Httpx.get(urlStr).charStream().use { cs ->
      Xml.newPullParser().run {
        setInput(cs)
        SegmentParser.readSearchResults(this)
      }
    }
  }

  @Throws(RbmRequestErrorException::class, IOException::class)
  private fun throwRbmRequestErrorException(response: Response): Nothing {
    // The error body is decoded as an ErrorList. The Nothing return type lets callers use this
    // call as a branch of a when expression.
    val errors = SerDes.XML.get().deserialize(response.body!!.string(), ErrorList::class.java)!!
    throw RbmRequestErrorException(errors)
  }

  @Throws(AuthenticationException::class)
  private fun check(credentials: Credentials?) {
    if (credentials == null) {
      throw AuthenticationException("RBM API client is not logged-in")
    }
  }

  /**
   * Any deserialization error is logged and mapped to null, which sends the user getter to its
   * placeholder path.
   */
  private fun parseUser(str: String): User? {
    return try {
      SerDes.XML.get().deserialize(str, User::class.java)
    } catch (e: Exception) {
      Log.w(TAG, "UserInfo. Parser error.", e)
      null
    }
  }

  /**
   * The login fills both name fields and the email, and the one station id fills both the default
   * and membership ids.
   */
  fun createUserInfo(login: String, password: String, stationId: Int): User =
    User().apply {
      this.firstName = login
      this.lastName = login
      this.login = login
      this.email = login
      this.defaultStationId = stationId
      this.membershipStationId = stationId
      this.password = password
    }

  /**
   * This is captured once at construction, unlike USER_URL, so a later change to Config.baseUrl
   * moves user calls but not station, schedule or search calls. getSchedules requires it to be
   * non-null.
   */
  private val baseUrl = RbmApi.config.baseUrl
  private var credentials: Credentials? = null

  companion object {
    const val TAG = "RbmApiImpl"

    // Read on every call so that later changes to the config are picked up
    private val USER_URL: String
      get() = RbmApi.config.baseUrl + "/user.xml"
  }
}
