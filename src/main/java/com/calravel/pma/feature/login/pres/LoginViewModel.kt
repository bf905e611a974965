/*
 * Runs the login screen. It picks one of two authentication paths once, at construction, and
 * reports results through the uiState, message, currentUsername and reloadApp LiveData. On the
 * DEFAULT path, onClickLogin stores the entered credentials and starts CheckCredsTask, which
 * checks them off the main thread. If they are accepted, the task saves them with
 * saveAuthentication and asks for an app reload. On the WORDPRESS_PAID_MEMBERSHIP_PRO path, login,
 * logout and the current user all come from the injected use cases. In both cases updateViews
 * turns the active path's state into LOGGED_IN or LOGGED_OUT, and init() publishes that first
 * state.
 */
package com.calravel.pma.feature.login.pres

import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calravel.App
import com.calravel.Constants
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.configuration.SettingsProvider
import com.calravel.model.Model
import com.calravel.pma.common.rbm.data.RadioBookmarkClient
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.authpaidmembershippro.logic.AuthorizationResult
import com.calravel.pma.feature.authpaidmembershippro.logic.AuthorizeUserUseCase
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase
import com.calravel.pma.feature.authpaidmembershippro.logic.LogoutUseCase
import com.calravel.pma.feature.login.entity.LoginImplementationType
import com.calravel.pma.feature.login.logic.SelectAuthImplementationUseCase
import com.calravel.rbm.Credentials
import java.io.IOException
import java.io.UnsupportedEncodingException
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody

class LoginViewModel @Inject constructor(
    private val model: Model,
    private val settingsProvider: SettingsProvider,
    selectAuthImplementationUseCase: SelectAuthImplementationUseCase,
    private val authorizeUserUseCase: AuthorizeUserUseCase,
    private val getAuthorizedUserUseCase: GetAuthorizedUserUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * These hold the last entered credentials. CheckCredsTask reads them on its worker thread, and
     * updateViews overwrites userName from settings on the DEFAULT path.
     */
    private var userName = ""
    private var userPassword = ""
    private var phone = ""
    /**
     * This is the primary station's id, and it is the id placed in the login request body.
     */
    private var stationId: Int = 0
    /**
     * When several stations have authenticated live content, the loop keeps the last one. If none
     * has it, this stays null and every DEFAULT login fails.
     */
    private var stationWithAC: Station? = null

    /**
     * This is evaluated once, so a config change after construction does not switch the path.
     */
    private val loginImplementationType: LoginImplementationType = selectAuthImplementationUseCase()

    val message = MutableLiveData<InfoMessage>()
    val uiState = MutableLiveData<UiState>()
    val currentUsername = MutableLiveData<String>()
    val reloadApp = MutableLiveData<Boolean>()



    /**
     * This needs model.primaryStation and model.stations to be filled before the ViewModel is
     * built. phone comes only from the primary station and is empty when its donationPhone is
     * null.
     */
    init {
        stationId = model.primaryStation!!.id
        for (station in model.stations) {
            if (station.hasAuthenticatedLiveContent()) {
                stationWithAC = station
            }
            if (station.id == stationId) {
                phone = station.donationPhone.orEmpty()
            }
        }
    }

    fun init() {
        updateViews()
    }

    fun onClickLogin(username: String, password: String) {
        userName = username
        userPassword = password

        // The username is checked first, so submitting both fields empty reports only
        // USERNAME_EMPTY and sends no request.
        if (userName.isEmpty()) {
            message.value = InfoMessage.USERNAME_EMPTY
            return
        }
        if (userPassword.isEmpty()) {
            message.value = InfoMessage.PASSWORD_EMPTY
            return
        }

        when (loginImplementationType) {
            LoginImplementationType.DEFAULT -> {
                login()
            }
            LoginImplementationType.WORDPRESS_PAID_MEMBERSHIP_PRO -> {
                // viewModelScope runs on the main dispatcher, so LiveData can be set directly
                // here. The job is cancelled when the ViewModel is cleared.
                viewModelScope.launch {
                    try {
                        uiState.value = UiState.LOADING
                        val authorizedUser: AuthorizationResult = authorizeUserUseCase(username, password)
                        // A non-member gets NO_ACCESS, and any thrown exception gets AUTH_FAILED.
                        // updateViews runs afterwards in every case, which replaces LOADING.
                        if (authorizedUser.isMember) {
                            reloadApp.value = true
                        } else {
                            message.value = InfoMessage.NO_ACCESS
                        }
                    } catch (e: java.lang.Exception) {
                        message.value = InfoMessage.AUTH_FAILED
                    }

                    updateViews()
                }
            }
        }
    }

    fun onClickLogout() {
        // Only the DEFAULT path clears stored credentials. The other path relies on logoutUseCase
        // and then reloads.
        if (loginImplementationType == LoginImplementationType.WORDPRESS_PAID_MEMBERSHIP_PRO) {
            logoutUseCase()
            reloadApp.value = true
        } else {
            logout()
        }
    }

    /**
     * As an inner class, the task reads the outer credentials and stations. onPreExecute and
     * onPostExecute run on the main thread, and doInBackground runs on a worker thread.
     */
    private inner class CheckCredsTask: AsyncTask<Void, Void, Boolean>() {
        override fun onPreExecute() {
            uiState.value = UiState.LOADING
        }

        override fun doInBackground(vararg params: Void): Boolean {
            val station = stationWithAC ?: return false
            return if (station.isAuthenticatedLiveContent) {
                // Use the station's authenticated content endpoint
                loginViaStationEndpoint(station)
            } else {
                // Use "authenticated" feeds from station layouts
                checkCredsViaSomeFeedEndpoint(station)
            }
        }

        /**
         * After a success, uiState stays LOADING until the reload. After a failure, updateViews
         * resets it.
         */
        override fun onPostExecute(loggedin: Boolean) {
            if (loggedin) {
                saveAuthentication(userName, userPassword, System.currentTimeMillis())
                reloadApp.value = true
            } else {
                message.value = InfoMessage.AUTH_FAILED
                updateViews()
            }
        }

        /**
         * Checks login credentials against this station's authenticated content endpoint.
         */
        private fun loginViaStationEndpoint(station: Station): Boolean {
            // The request is authenticated with the app's registration credentials. The user's
            // entered credentials travel in the XML body instead.
            val credentials = model.registration.creds.get() as Credentials
            val username = credentials.username
            val password = credentials.password
            try {
                // For a station with id 42, this builds
                // rbmBaseUrl/stations/42/authenticated_content.xml. The path uses stationWithAC's
                // id, while the body uses stationId.
                val url = Constants.rbmBaseUrl.toHttpUrl().newBuilder()
                        .addPathSegment("stations")
                        .addPathSegment(station.id.toString())
                        .addPathSegment("authenticated_content.xml")
                        .build()
                val httpPost = Httpx.request(url)
                        .authBasic(username, password)
                // Username and password are HTML-escaped so that characters such as & or < cannot
                // break the XML template.
                val s = String.format(
                        RadioBookmarkClient.LOGIN_REQ,
                        stationId,
                        TextUtils.htmlEncode(userName),
                        TextUtils.htmlEncode(userPassword)
                )
                val response = httpPost.post(Httpx.MEDIA_TYPE_XML, s).execute()
                // The result is true only for a successful response that parses to an
                // authenticated result. A failed status, an unparseable body or a caught exception
                // all end in false.
                if (response.isSuccessful) {
                    val entity: ResponseBody = response.body!!
                    val content = RadioBookmarkClient.parseLogin(entity.string())
                    if (content != null) {
                        if (content.authenticated) {
                            return true
                        } else {
                            return false
                        }
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Use first "authenticated" feed endpoint from this station, if any, for checking login credentials.
         */
        private fun checkCredsViaSomeFeedEndpoint(station: Station): Boolean {
            // See if there is an authenticated feed from which to verify credentials
            val layout = station.stationLayouts.find {
                // The first matching layout wins. A layout qualifies when it is flagged
                // displayAuthenticated and its feed URL is neither null nor empty.
                it.authenticateMode == StationLayout.AuthenticateMode.displayAuthenticated && it.feedUrl.isNeitherNullNorEmpty()
            }

            // Without a feed layout flagged for authentication the credentials can't be verified
            if (layout == null) {
                return false
            }

            // Try the found feed URL with the entered auth credentials to see if it is successful
            try {
                // A HEAD request carries the entered credentials as basic auth, so the login
                // succeeds exactly when the feed accepts them. The empty Accept-Encoding header is
                // sent explicitly.
                val response = Httpx.request(layout.feedUrl ?: "")
                        .head()
                        .authBasic(userName, userPassword)
                        .addHeader("Accept-Encoding", "")
                        .execute()
                // isSuccessful depends only on the status code, so reading it after close is fine.
                response.close()
                return response.isSuccessful
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * A new task is created on every call because an AsyncTask instance can execute only once.
     */
    private fun login() {
        CheckCredsTask().execute()
    }

    /**
     * Persisted credentials become empty strings with timestamp 0, which updateViews then reads
     * back. No updateViews call follows, so LOADING stays until the reload.
     */
    private fun logout() {
        uiState.value = UiState.LOADING
        userName = ""
        userPassword = ""
        saveAuthentication("", "", 0)
        Httpx.uninstallBasicAuthenticator()
        reloadApp.value = true
    }

    /**
     * On the DEFAULT path, userName is reloaded from App.settings.userLogin, and the name counts
     * only while model.isRbmUserAuthorized is true. On the other path, a null from
     * getAuthorizedUserUseCase means logged out.
     */
    internal fun updateViews() {
        val usernameIfAny = when (loginImplementationType) {
            LoginImplementationType.WORDPRESS_PAID_MEMBERSHIP_PRO -> {
                getAuthorizedUserUseCase()
            }
            else -> {
                userName = App.settings.userLogin
                if (model.isRbmUserAuthorized) userName else null
            }
        }

        if (usernameIfAny != null) {
            uiState.value = UiState.LOGGED_IN
            currentUsername.value = usernameIfAny
        } else {
            uiState.value = UiState.LOGGED_OUT
        }
    }


   /**
    * On success this is called with the entered values and the current time. Logout calls it with
    * "", "" and 0.
    */
   internal  fun saveAuthentication(userLogin: String, userPassword: String, loginTimestamp: Long) {
        settingsProvider.userLogin = userLogin
        settingsProvider.userPassword = userPassword
        settingsProvider.userLoginTime = loginTimestamp
    }

    enum class UiState {LOADING, LOGGED_IN, LOGGED_OUT }

    enum class InfoMessage { USERNAME_EMPTY, PASSWORD_EMPTY, AUTH_FAILED, NO_ACCESS }
}
