/*
 * Runs the registration and sign-in form: the binding is inflated hidden, and the first
 * displayForm config from the view model decides whether Skip and Google sign-in appear, then
 * reveals the layout. Typed input goes from the text fields through submitForm to the view model,
 * while Google or Facebook results come back through onUserFound and go to onThirdPartySubmit. The
 * view model answers through LiveData observers that set field errors, toggle a progress dialog,
 * offer a password reset or finish with RESULT_OK. The observers are attached before
 * vm.initialize() runs at the end of onCreate.
 */
package com.calravel.pma.feature.registration.view

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.FacebookSdk
import com.calravel.Constants
import com.calravel.R
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.databinding.RegistrationActivityRegistrationBinding
import com.calravel.pma.feature.registration.entity.FormData
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel
import com.calravel.utils.DialogUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RegistrationActivity : Hilt_RegistrationActivity(), SignInHelperCallback {
    /**
     * Built inside the displayForm observer, so it stays null unless a config enables Google
     * sign-in.
     */
    private var mGoogleSignInHelper: GoogleSignInHelper? = null
    /**
     * Set only when the Facebook SDK is already initialized in onCreate; otherwise it stays null
     * and onActivityResult skips it.
     */
    private var mFacebookSignInHelper: FacebookSignInHelper? = null
    private lateinit var vb: RegistrationActivityRegistrationBinding
    private lateinit var vm: RegistrationViewModel
    private var mProgress: ProgressDialog? = null
    /**
     * Holds the email from the last form submit or third-party sign-in, and is filled into the
     * reset-password prompt text.
     */
    private var mLastSubmittedEmail: String? = null

    //**********************************************************************************************
    // Lifecycle methods
    //**********************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity's theme supplies no action bar.
        supportActionBar!!.hide()

        vm = ViewModelProvider(this)[RegistrationViewModel::class.java]
        vb = RegistrationActivityRegistrationBinding.inflate(LayoutInflater.from(this))
        // The layout stays hidden until the first displayForm config arrives and sets it VISIBLE.
        vb.root.setVisibility(View.GONE)
        // Tapping the background hides the soft keyboard, asking once for each of the four input
        // fields.
        vb.root.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(vb.firstName.getWindowToken(), 0)
            imm.hideSoftInputFromWindow(vb.lastName.getWindowToken(), 0)
            imm.hideSoftInputFromWindow(vb.email.getWindowToken(), 0)
            imm.hideSoftInputFromWindow(vb.password.getWindowToken(), 0)

        }
        setContentView(vb.root)

        vb!!.password.transformationMethod = PasswordTransformationMethod()
        if (FacebookSdk.isInitialized()) {
            mFacebookSignInHelper = FacebookSignInHelper(vb!!.loginProvirders.loginWithFacebook, this)
        }

        // OBSERVERS
        vm.displayForm.observe(this, Observer { config ->
            vb.skip.setVisibility(config.skippable)
            vb.loginProvirders.loginWithGoogle.setDisplaying(config.hasGoogleSignIn)
            if (config.hasGoogleSignIn && mGoogleSignInHelper == null) {
                // The Google helper is built only when the config allows it; onActivityResult
                // skips it while it is still null. A second config with Google enabled keeps
                // the earlier helper.
                mGoogleSignInHelper = GoogleSignInHelper(
                    this@RegistrationActivity,
                    vb.loginProvirders.loginWithGoogle,
                    RC_SIGN_IN,
                    this@RegistrationActivity,
                    true
                )
            }
            vb.root.setVisibility(View.VISIBLE)
        })

        // A successful sign-in returns RESULT_OK to the caller and closes this screen.
        vm.goSuccess.observe(this, Observer {
            setResult(RESULT_OK)
            finish()
        })

        vm.gotoResetPasswordScreen.observe(this, Observer {
            // Opens the reset-request page under Constants.rbmBaseUrl through an ACTION_VIEW
            // intent, leaving this activity open beneath it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.rbmBaseUrl + "/user/reset_request")))
        })

        // The email error always uses a fixed string, while the password error text comes from the
        // view model.
        vm.showEmailError.observe(this, Observer {
            mEmail.error = getString(R.string.registration__error_invalid_email)
        })

        vm.showErrorServiceUnavailable.observe(this, Observer {
            showErrorServiceUnavailable()
        })

        vm.showPasswordError.observe(this, Observer { error -> mPassword.error = error })
        // A true value replaces any open progress dialog, and a false value dismisses it.
        vm.showProgress.observe(this, Observer { show -> if (show) showProgress() else hideProgress() })
        vm.showResetPasswordPrompt.observe(this, Observer {
            // If no email has been recorded yet, mLastSubmittedEmail is null when it is passed as
            // the format argument.
            val htmlMessage = Html.fromHtml(getString(R.string.registration__reset_password_dialog, mLastSubmittedEmail))
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.registration__error_login_failure))
                .setMessage(htmlMessage)
                .setPositiveButton(
                    getString(R.string.registration__reset_password)
                ) { dialog: DialogInterface?, which: Int -> vm.onResetPassword() }
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show()
        })

        // LISTENERS
        vb!!.password.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The IME Done action submits the form, and returning false leaves the event to
                // the default handling.
                submitForm(vm)
            }
            false
        }

        vb!!.password.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A hardware Enter key-down also submits, so a keyboard can reach submitForm
                // through either listener.
                submitForm(vm)
            }
            false
        }

        vb!!.login.setOnClickListener { v: View? -> submitForm(vm) }

        vb!!.skip.setOnClickListener { v: View? -> vm.onSkip() }

        vm.initialize()
    }


    private fun submitForm(vm: RegistrationViewModel) {
        // The email is recorded before submitting, so the reset prompt shown after a failed login
        // can name it.
        mLastSubmittedEmail = mEmail.text.toString()
        vm.onSubmitForm(
            mFirstName.text.toString(),
            mLastName.text.toString(),
            mLastSubmittedEmail!!,
            mPassword.text.toString()
        )
    }

    //**********************************************************************************************
    // Override methods
    //**********************************************************************************************
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to each helper that exists, without checking requestCode here.
        if (mGoogleSignInHelper != null) {
            mGoogleSignInHelper!!.onActivityResult(requestCode, resultCode, data)
        }
        if (mFacebookSignInHelper != null) {
            mFacebookSignInHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Leaving with Back reports RESULT_CANCELED, unlike the RESULT_OK set on goSuccess.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    //**********************************************************************************************
    // Private methods
    //**********************************************************************************************
    private val mFirstName: TextView
        get() = vb!!.firstName

    private val mLastName: TextView
        get() = vb!!.lastName

    private val mEmail: TextView
        get() = vb!!.email

    private val mPassword: TextView
        get() = vb!!.password

    private fun showErrorServiceUnavailable() {
        DialogUtils.showErrorDialog(this, R.string.registration_service_unavailable)
    }

    private fun showProgress() {
        // Dismissing first keeps at most one progress dialog referenced, so a second show does not
        // orphan the first.
        hideProgress()
        mProgress = DialogUtils.showProgressDialog(this)
    }

    private fun hideProgress() {
        if (mProgress != null) {
            mProgress!!.dismiss()
            mProgress = null
        }
    }

    /**
     * Sign-in helpers call this with profile data. The email is stored even when null, which
     * clears the previous value, and a null email shows the service-unavailable dialog instead of
     * submitting.
     */
    override fun onUserFound(email: String?, firstName: String?, lastName: String?) {

        mLastSubmittedEmail = email
        if (email != null) {
            // First and last names may be null, and only the email is required to build the
            // third-party form.
            val form = FormData()
            form.firstName = firstName
            form.lastName = lastName
            form.email = email
            vm.onThirdPartySubmit(form)
            return
        }
        showErrorServiceUnavailable()
    }

    //**********************************************************************************************
    // Inner classes
    //**********************************************************************************************
    companion object {
        private val TAG = RegistrationActivity::class.java.simpleName
        /**
         * The request code handed to GoogleSignInHelper when it is constructed.
         */
        private val RC_SIGN_IN = 1
    }
}
