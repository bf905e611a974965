/*
 * Runs a login screen from LoginViewModel by sending user input to it and drawing whatever its
 * LiveData streams emit. A login is sent from the button or from the keyboard's Done action, and
 * both read the current name and password fields into vm.onClickLogin. The uiState observer
 * switches between the login form, the logout panel and a progress bar. Message values become
 * toasts or, for NO_ACCESS, an error dialog. All observers are bound to viewLifecycleOwner and are
 * registered before vm.init() runs.
 */
package com.calravel.pma.feature.login.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.calravel.App
import com.calravel.R
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.databinding.FragmentLoginBinding
import com.calravel.pma.feature.login.pres.LoginViewModel
import com.calravel.pma.feature.login.pres.LoginViewModel.InfoMessage
import com.calravel.pma.feature.login.pres.LoginViewModel.UiState
import com.calravel.utils.DialogUtils
import com.calravel.utils.UiUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment(R.layout.fragment_login) {
    private val vm: LoginViewModel by viewModels()
    private val vb by viewBinding(FragmentLoginBinding::bind)

    companion object {
        const val TAG = "LoginFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard is hidden before the login is sent; the Done-action path below calls
        // clickOnLogin without this step.
        vb.layoutLogin.loginButton.setOnClickListener {
            UiUtils.hideKeyboard(vb.layoutLogin.password)
            clickOnLogin()
        }

        vb.layoutLogout.logoutButton.setOnClickListener {
            vm.onClickLogout()
        }

        // Returning false leaves the editor action unconsumed, so the IME's default handling still
        // runs after clickOnLogin; any action id other than Done is ignored here.
        vb.layoutLogin.password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clickOnLogin()
            }
            false
        }

        // The web view is loaded only when this string resource is non-empty; with the asset base
        // URL, relative links or images in the HTML resolve to files under the app's assets.
        val additionalText = getString(R.string.authenticated_additional_text)
        if (additionalText.isNotEmpty()) {
            with(vb.layoutLogin.loginAdditionalTextWebView) {
                loadDataWithBaseURL("file:///android_asset/", additionalText, "text/html", "utf-8", null)
                isVerticalScrollBarEnabled = false
            }
        }

        // NO_ACCESS is shown as an error dialog, while the other three messages appear as short
        // toasts.
        vm.message.observe(viewLifecycleOwner) { info ->
            when (info) {
                InfoMessage.USERNAME_EMPTY -> {
                    val text = getString(R.string.authenticated_username_is_empty)
                    showMessage(text)
                }
                InfoMessage.PASSWORD_EMPTY -> {
                    val text = getString(R.string.authenticated_password_is_empty)
                    showMessage(text)
                }
                InfoMessage.AUTH_FAILED -> {
                    val text = getString(R.string.authenticated_failed)
                    showMessage(text)
                }
                InfoMessage.NO_ACCESS -> {
                    DialogUtils.showErrorDialog(requireContext(), R.string.authenticated_no_access)
                }
            }
        }

        // Each state makes exactly one of the progress bar, login form and logout panel visible;
        // for example, LOADING hides both forms and shows only the progress bar.
        vm.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                UiState.LOGGED_IN -> {
                    vb.progressBar.visibility = View.GONE
                    vb.layoutLogin.root.visibility = View.GONE
                    vb.layoutLogout.root.visibility = View.VISIBLE
                }
                UiState.LOGGED_OUT -> {
                    vb.progressBar.visibility = View.GONE
                    vb.layoutLogin.root.visibility = View.VISIBLE
                    vb.layoutLogout.root.visibility = View.GONE
                }
                UiState.LOADING -> {
                    vb.progressBar.visibility = View.VISIBLE
                    vb.layoutLogin.root.visibility = View.GONE
                    vb.layoutLogout.root.visibility = View.GONE
                }
            }
        }

        vm.currentUsername.observe(viewLifecycleOwner) { username ->
            vb.layoutLogout.emailTextView.text = username
        }

        // Only a true value restarts the app; false is ignored.
        vm.reloadApp.observe(viewLifecycleOwner) { shouldReload ->
            if (shouldReload) {
                reloadApp()
            }
        }

        // This is called after every observer is attached, so values the view model publishes
        // during init reach the handlers above.
        vm.init()
    }

    /**
     * The field text is passed as it is, with no trimming, and whether it is empty is not checked
     * here.
     */
    private fun clickOnLogin() {
        val username = vb.layoutLogin.loginName.text.toString()
        val passwordText = vb.layoutLogin.password.text.toString()
        vm.onClickLogin(username, passwordText)
    }

    private fun reloadApp() {
        App.restart(requireContext())
    }

    private fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
