/*
 * Declares the RBM client operations: creating an account, reading and updating the logged-in
 * user, and fetching stations, schedules and segment search results. Calls that act on the current
 * user need credentials set first through setCredentials. A single shared Config in the companion
 * holds the base URL, a brand station id supplier and a crash reporter, and RbmApiImpl reads
 * baseUrl and brandStationIdSupplier from it.
 */
package com.calravel.rbm

import com.annimon.stream.function.IntSupplier
import com.calravel.commons.func.Consumer
import com.calravel.pma.common.rbm.entity.Codec
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.User
import kotlinx.datetime.LocalDate
import java.io.IOException

/**
 * A client for interacting with the RBM public API.
 */
interface RbmApi {
  @Throws(AuthenticationException::class, IOException::class, RbmRequestErrorException::class)
  fun createUser(user: User): Credentials
  fun getCredentials(): Credentials?
  fun setCredentials(credentials: Credentials?)
  @get:Throws(AuthenticationException::class, RbmRequestErrorException::class, IOException::class)
  val user: User
  @Throws(IOException::class, RbmRequestErrorException::class, AuthenticationException::class)
  fun updateUser(user: User)
  fun getStationGroup(id: Int, vararg mt: Codec): List<Station>
  fun getSchedules(stationId: Int, day: LocalDate): List<Schedule>
  fun searchSegments(
    keywords: String,
    offset: Int,
    limit: Int,
    source: String?,
    stationGroupId: Int?
  ): List<Segment>

  interface Factory {
    fun create(): RbmApi?
  }

  class Config {
    @JvmField
    var baseUrl: String? = null
    @JvmField
    var brandStationIdSupplier: IntSupplier? = null
    @JvmField
    var crashReporter: Consumer<Throwable>? = null
  }

  companion object {
    @JvmField
    val config: Config = Config()
  }
}
