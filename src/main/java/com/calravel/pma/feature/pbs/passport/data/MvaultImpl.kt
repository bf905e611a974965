/*
 * Fetches membership records from a remote service over HTTP with Basic authentication and turns
 * the JSON replies into MembershipInfo values. A lookup by e-mail or by UID builds a filter URL
 * under the station's path and reads the body as a string through request. It then hands that
 * string to a parser written for that endpoint's reply shape. For UID lookups, a hash found in the
 * guest test list replaces the fetched result with a made-up active record. The companion's
 * helpers lowercase a mail address, hash it with SHA-256 and check the digest against that list.
 */
package com.calravel.pma.feature.pbs.passport.data

import android.util.Log
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.ktx.org.json.optStringOrNull
import com.calravel.pma.feature.pbs.passport.entity.MembershipInfo
import java.time.ZonedDateTime
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MvaultImpl(
    mvaultStationId: String,
    private val mvaultApiKay: String,
    private val mvaultApiSecret: String
) {

    private val baseEndpoint = "https://mvault.services.pbs.org/api"
    private val baseFilterEndpoint =
        "$baseEndpoint/$mvaultStationId/memberships/filter"

    /**
     * A null email returns null without any network call.
     */
    fun getMembershipInfoByEmail(email: String?): MembershipInfo? {
        return email?.let { notNullMail ->
            "$baseFilterEndpoint/email/$notNullMail/"
                .let(::request)
                .let(::parseResponseCallByEmail)
        }
    }

    fun getMembershipInfoByPid(
        pid: String?,
        hash: String?,
        guestExpirationTime: ZonedDateTime?
    ): MembershipInfo? {
        // The request is skipped only when both values are null. Otherwise it always runs before
        // the guest check, so a listed hash overrides whatever the parser returned, null included.
        return if (pid == null && hash == null) {
            null
        } else {
            "$baseFilterEndpoint/uid/$pid/"
                .let { request(it) }
                .let { parseResponseCallByPid(it) }
                .let { overrideInfoForGuestAccount(hash, guestExpirationTime) ?: it }
        }
    }

    /**
     * Blocks until the whole body has been read into a string, and uses the constructor's key and
     * secret as Basic credentials.
     */
    private fun request(url: String): String {
        return Httpx.request(url)
            .authBasic(mvaultApiKay, mvaultApiSecret)
            .execute()
            .body!!
            .string()
    }

    private fun overrideInfoForGuestAccount(
        hash: String?,
        guestExpirationTime: ZonedDateTime?
    ) = if (hash?.isGuestTestAccountHash() == true) {
        // With guestExpirationTime given, for example 10 June, the start is 8 June and the grace
        // and expiry dates are 10 June. Without it, all three dates are one day before the same
        // now.
        val now = ZonedDateTime.now()
        MembershipInfo(
            "On",
            guestExpirationTime?.minusDays(2) ?: now.minusDays(1),
            guestExpirationTime ?: now.minusDays(1),
            guestExpirationTime ?: now.minusDays(1),
            ""
        )
    } else {
        null
    }


    internal fun parseResponseCallByEmail(response: String): MembershipInfo? {
        val jsonRoot = try {
            JSONObject(response)
        } catch (e: JSONException) {
            Log.i(TAG, "MVault check error", e)
            return null
        }

        // An "errors" field fails the whole reply, even if objects are present.
        jsonRoot.optStringOrNull("errors")?.let { errors ->
            Log.i(TAG, "MVault check error: $errors")
            return null
        }

        // Entries without a UID are skipped, and if none remain the result is null.
        return jsonRoot.getJSONArray("objects")
            .parseMembershipInfos()
            .firstOrNull { info -> info.pid != null }
    }

    internal fun parseResponseCallByPid(response: String): MembershipInfo? {
        // On PID filtering, the server returns direct array and not just the objects sub field
        // in case of an error, however, it returns a plain object with errors field that are
        // retrieved by the catch block (thus returning null)
        val jsonArray = try {
            JSONArray(response)
        } catch (e: JSONException) {
            try {
                val errors = JSONObject(response).optStringOrNull("errors")
                // in case of real server error, we return null, otherwise the original
                // parsing exception is logged below and null is returned as well
                if (errors != null) {
                    Log.i(TAG, "MVault check error: $errors")
                    return null
                }
            } catch (e: JSONException) {
                // Discard error
            }

            Log.i(TAG, "MVault check error", e)
            return null
        }

        // No entry with access, including an empty array, gives expiredAndDisabled. So this method
        // returns null only when the reply could not be read or reported errors.
        return jsonArray.selectMembershipInfoOrNull()
            ?: MembershipInfo.expiredAndDisabled()
    }

    /**
     * Of entries with access expiring in March and in May, the May entry wins.
     */
    private fun JSONArray.selectMembershipInfoOrNull(): MembershipInfo? =
        parseMembershipInfos()
            .filter(MembershipInfo::hasAccess)
            .maxByOrNull(MembershipInfo::expireDate)

    /**
     * Non-object elements are dropped, and so is any object whose required field is missing or
     * whose date does not parse, so one bad entry never fails the list.
     */
    private fun JSONArray.parseMembershipInfos(): List<MembershipInfo> =
        asSequence()
            .filterIsInstance<JSONObject>()
            .mapIndexedNotNull { _, json ->
                try {
                    json.toMembershipInfo()
                } catch (e: Exception) {
                    null
                }
            }
            .toList()


    private fun JSONArray.asSequence(): Sequence<Any?> {
        return (0 until length()).asSequence().map { opt(it) }
    }

    /**
     * The four dated and status fields are required, while pid is null when pbs_profile or its UID
     * is absent.
     */
    private fun JSONObject.toMembershipInfo(): MembershipInfo =
        MembershipInfo(
            status = getString("status"),
            startDate = ZonedDateTime.parse(getString("start_date")),
            gracePeriod = ZonedDateTime.parse(getString("grace_period")),
            expireDate = ZonedDateTime.parse(getString("expire_date")),
            pid = optJSONObject("pbs_profile")?.optStringOrNull("UID")
        )


    companion object {

        const val TAG = "Mvault"

        // Matching is by exact string, so entries must be lowercase hex as toHexString produces.
        private val GUEST_TEST_ACCOUNTS_HASHES = arrayOf(
            "403ed7ffc9cc95eb801462391cfab6b725b8876162acb1830087498dcfc5056a",
        )

        @JvmStatic
        fun String.isGuestTestAccountMail(): Boolean {
            val hash = lowercase().hash()
            return (hash in GUEST_TEST_ACCOUNTS_HASHES)
        }

        @JvmStatic
        fun String.isGuestTestAccountHash(): Boolean = this in GUEST_TEST_ACCOUNTS_HASHES

        @OptIn(ExperimentalStdlibApi::class)
        fun String.hash(): String {
            val digest = MessageDigest.getInstance("SHA-256")
            return digest.digest(toByteArray()).toHexString()
        }

        @JvmStatic
        fun String.hashIfTestMailOrNull(): String? {
            // Lower-case it so the hash matches regardless of the mail's case
            val hash = lowercase().hash()
            // Yields the digest only for listed accounts, ready to pass as the hash to
            // getMembershipInfoByPid.
            return hash.takeIf { it.isGuestTestAccountHash() }
        }
    }

}
