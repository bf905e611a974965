/*
 * Runs the login/logout screen for protected station content. When the view is created,
 * LoadingTask scans model.stations in the background to set stationWithAC and phone, and then
 * shows either the login or the logout layout based on model.isRbmUserAuthorized. Login checks
 * that both fields are filled in and starts CheckCredsTask, which sends the typed credentials to
 * one of two endpoints. On success, the credentials and a timestamp are stored in App.settings and
 * the app restarts. The tasks and login() share mUserName, userPassword, stationId and
 * stationWithAC, so a login started before LoadingTask has set stationWithAC fails.
 */
package com.calravel.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.common.collect.FluentIterable
import com.google.common.xml.XmlEscapers
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseFragment
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.FragmentLoginBinding
import com.calravel.pma.common.rbm.data.RadioBookmarkClient
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.rbm.Credentials
import com.calravel.utils.UiUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import okhttp3.HttpUrl.Companion.toHttpUrl

class LoginFragment : BaseFragment(R.layout.fragment_login), View.OnClickListener {
    private val vb: FragmentLoginBinding by viewBinding(FragmentLoginBinding::bind)

    /**
     * These are getters, so each access goes through the binding instead of holding on to a view
     * reference.
     */
    private val loginName: EditText get() = vb.layoutLogin.loginName
    private val password: EditText get() = vb.layoutLogin.password
    private val loginLayout: RelativeLayout get() = vb.layoutLogin.root
    internal val mProgressBar: ProgressBar get() = vb.progressBar
    internal val contentView: View get() = vb.content
    private val mCurrentLoginTextView: TextView get() = vb.layoutLogout.emailTextView
    private val logoutLayout: RelativeLayout get() = vb.layoutLogout.root
    /**
     * Starts as the saved login. login() then overwrites it with the typed text, and
     * CheckCredsTask sends that text.
     */
    private var mUserName = ""
    private var userPassword = ""
    private var phone: String? = ""
    /**
     * Stays 0 until LoadingTask reads R.integer.stationId.
     */
    private var stationId: Int = 0
    /**
     * Set to the last station in model.stations that has authenticated live content. It stays null
     * if no station qualifies.
     */
    private var stationWithAC: Station? = null

    companion object {
        const val TAG = "LoginFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       mUserName = App.settings.userLogin

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.layoutLogin.run {
            loginButton.setOnClickListener(this@LoginFragment)
        }
        vb.layoutLogout.run {
            logoutButton.setOnClickListener(this@LoginFragment)
        }
        // Returning false leaves the editor's default handling of the action in place.
        password.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login()
            }
            false
        }
        // The extra HTML is loaded only when the string is non-empty. The asset base URL lets
        // relative references inside it resolve to the app's assets.
        val loginAdditionalText = getString(R.string.authenticated_additional_text)
        if (loginAdditionalText.isNotEmpty()) {
            vb.layoutLogin.loginAdditionalTextWebView.run {
                loadDataWithBaseURL(
                    "file:///android_asset/",
                    loginAdditionalText,
                    "text/html",
                    "utf-8",
                    null
                )
                isVerticalScrollBarEnabled = false
            }
        }
        // Runs on every view creation and fills the station fields before the first updateViews.
        LoadingTask().execute()
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_button -> {
                UiUtils.hideKeyboard(password)
                login()
            }
            R.id.logout_button -> logout()
        }
    }

    /**
     * logout() passes empty strings and a 0 timestamp through this method to clear the stored
     * login.
     */
    internal fun saveAuthentication(
            userLogin: String,
            userPassword: String,
    loginTimestamp:Long
    ) {
        App.settings.run {
            this.userLogin = userLogin
            this.userPassword = userPassword
            this.userLoginTime =loginTimestamp
        }
    }

    /**
     * The username is checked before the password, so only one toast appears per attempt. The
     * network check starts only when both fields are non-empty.
     */
    private fun login() {
        mUserName = loginName.text.toString()
        userPassword = password.text.toString()
        if (mUserName.isEmpty()) {
            showMessage(getString(R.string.authenticated_username_is_empty))
            return
        }
        if (userPassword.isEmpty()) {
            showMessage(getString(R.string.authenticated_password_is_empty))
            return
        }
        CheckCredsTask().execute()
    }

    /**
     * Hides both layouts, clears the in-memory and stored credentials, removes the Httpx basic
     * authenticator, and then restarts the app.
     */
    private fun logout() {
        showProgressBar()
        mUserName = ""
        userPassword = ""
        saveAuthentication("", "", 0)
        Httpx.uninstallBasicAuthenticator()
        reloadApp()
    }

    internal fun reloadApp() {
        App.restart(requireContext())
    }

    fun showErrorMessage() {
        showMessage(getString(R.string.authenticated_failed))
    }

    /**
     * Re-reads the stored login, so the logout layout shows the saved name, not the text last
     * typed.
     */
    internal fun updateViews() {
        mUserName = App.settings.userLogin
        mProgressBar.visibility = View.GONE
        if (model.isRbmUserAuthorized) {
            loginLayout.visibility = View.GONE
            logoutLayout.visibility = View.VISIBLE
            mCurrentLoginTextView.text = mUserName
        } else {
            loginLayout.visibility = View.VISIBLE
            logoutLayout.visibility = View.GONE
        }
    }

    /**
     * Hides both layouts. Only updateViews or an app restart makes one of them visible again.
     */
    fun showProgressBar() {
        mProgressBar.visibility = View.VISIBLE
        loginLayout.visibility = View.GONE
        logoutLayout.visibility = View.GONE
    }

    private fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private inner class  CheckCredsTask: AsyncTask<Void?, Void, Boolean>() {
         override fun onPreExecute() {
            showProgressBar()
        }

        override fun doInBackground(vararg voids: Void?): Boolean {
            // stationWithAC is set only by LoadingTask when some station has authenticated live
            // content; if none does, login fails.
            val station = stationWithAC ?: return false
            // Chooses the check by isAuthenticatedLiveContent. LoadingTask selected the station
            // through hasAuthenticatedLiveContent().
            return if (station.isAuthenticatedLiveContent) loginViaStationEndpoint() else checkCredsViaSomeFeedEndpoint()
        }

        /**
         * Checks the entered credentials against the station's authenticated content endpoint.
         * @return success or failure
         */
        fun loginViaStationEndpoint(): Boolean {
            // Basic auth uses the registration credentials from the model, while the XML body
            // carries the typed name and password. The !! requires registration credentials to be
            // present.
            val creds = model.registration.creds.get() as Credentials?
            val username = creds!!.username
            val password = creds.password
            try {
                val client =
                    Httpx.request(
                        "https://www.radiobookmark.com".toHttpUrl().newBuilder()
                            .addPathSegment("stations")
                            .addPathSegment(stationWithAC!!.id.toString())
                            .addPathSegment("authenticated_content.xml").build()
                    )
                        .authBasic(username, password)
                // LOGIN_REQ is filled with stationId and the typed values. The values are escaped
                // for XML attributes so that quotes or ampersands keep the body well-formed.
                val response = client.post(
                    Httpx.MEDIA_TYPE_XML,
                    String.format(
                        RadioBookmarkClient.LOGIN_REQ,
                        stationId,
                        XmlEscapers.xmlAttributeEscaper().escape(mUserName),
                        XmlEscapers.xmlAttributeEscaper().escape(userPassword)
                    )
                ).execute()
                // Returns true only for a successful HTTP status, a parsable login response and a
                // set authenticated flag. Every other outcome, including the caught exceptions,
                // reaches the final false.
                if (response.isSuccessful) {
                    val loginResponse = RadioBookmarkClient.parseLogin(response.body!!.string())
                    if (loginResponse != null) {
                        if (loginResponse.authenticated) {
                            return true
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

        fun checkCredsViaSomeFeedEndpoint(): Boolean {
            // Picks the first layout whose mode is displayAuthenticated and whose feedUrl is
            // non-empty.
            val layout: StationLayout = FluentIterable.from(stationWithAC!!.stationLayouts).firstMatch { input ->
                (input.authenticateMode === StationLayout.AuthenticateMode.displayAuthenticated
                        && !TextUtils.isEmpty(input.feedUrl))
            }.orNull()
                ?: //if no such layout found --> no protected content...
                return false
            try {
                // Sends a HEAD request to the feed with the typed credentials as basic auth, so no
                // body is fetched to test the login.
                val header = Httpx.request(layout.feedUrl).head()
                    .authBasic(mUserName, userPassword).addHeader("Accept-Encoding", "")
                val execute = header.execute()
                // The status code stays readable after close, so the response is released before
                // the check.
                execute.close()
                // Only an exact 200 counts as valid credentials. Any other status, including other
                // 2xx codes, fails the check.
                return execute.code == 200
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Runs on the main thread. On failure, updateViews brings back the layout that
         * showProgressBar hid in onPreExecute.
         */
        override fun onPostExecute(loggedin: Boolean) {
            if (loggedin) {
                saveAuthentication(mUserName, userPassword, System.currentTimeMillis())
                reloadApp()
            } else {
                showErrorMessage()
                updateViews()
            }
        }
    }

    inner class  LoadingTask: AsyncTask<Void?, Void, Void>() {
        override fun onPreExecute() {
            mProgressBar!!.visibility = View.VISIBLE
            contentView!!.visibility = View.GONE
        }

        /**
         * The loop never breaks. A later station with authenticated live content replaces an
         * earlier one, and phone comes from the station whose id equals stationId.
         */
        override fun doInBackground(vararg voids: Void?): Void? {
            stationId = activity!!.resources.getInteger(R.integer.stationId)
            for (station in model.stations) {
                if (station.hasAuthenticatedLiveContent()) {
                    stationWithAC = station
                }
                if (station.id == stationId) {
                    phone = station.donationPhone
                }
            }
            return null
        }

        /**
         * Shows the content again and picks the login or logout layout now that the station fields
         * are set.
         */
        override fun onPostExecute(aVoid: Void?) {
            mProgressBar!!.visibility = View.GONE
            contentView!!.visibility = View.VISIBLE
            updateViews()
        }
    }

}
