/*
 * Drives the registration screen by calling Interactor through AsyncTaskWrapper and turning the
 * results into LiveData events that the view observes. initialize checks for an existing login
 * through CheckCallback, which either goes straight to success or publishes a FormConfig for the
 * form. Form submission, skip and third-party sign-up all call register and share
 * RegistrationCallback, which maps known login errors to the reset-password prompt and everything
 * else to a service-unavailable error. Every request sets showProgress to true before it starts,
 * and both callbacks set it back to false on every outcome.
 */
package com.calravel.pma.feature.registration.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calravel.App
import com.calravel.commons.android.app.AsyncTaskWrapper
import com.calravel.commons.android.app.RequestException
import com.calravel.commons.android.app.RequestListener
import com.calravel.commons.func.trycatch.Try
import com.calravel.exception.LoginException
import com.calravel.pma.feature.registration.entity.FormConfig
import com.calravel.pma.feature.registration.entity.FormData
import com.calravel.pma.feature.registration.entity.RegistrationModel
import com.calravel.pma.feature.registration.interactor.Interactor
import com.calravel.rbm.AuthenticationException
import com.calravel.rbm.RbmRequestErrorException

import javax.inject.Inject

class RegistrationViewModel @Inject constructor(
    interactor: Interactor
) : ViewModel() {

    /**
     * Calls take the form interactorAsync.request(callback).method(...), so the outcome of each
     * call goes to the listener passed in.
     */
    private val interactorAsync = AsyncTaskWrapper(Interactor::class.java, interactor)
    /**
     * Read once at construction; App.ctx() must be non-null here or the !! throws.
     */
    private val registration: RegistrationModel = App.ctx()!!.model().registration

    private val registrationCallback = RegistrationCallback()
    private val checkLoginCallback = CheckCallback()

    /**
     * These LiveData fields act as one-shot events for the view; the Unit ones are fired through
     * the invoke extension below.
     */
    val displayForm = MutableLiveData<FormConfig>()
    val showEmailError = MutableLiveData<String>()
    val showPasswordError = MutableLiveData<String>()
    val showResetPasswordPrompt = MutableLiveData<Unit>()
    val gotoResetPasswordScreen = MutableLiveData<Unit>()
    val goSuccess = MutableLiveData<Unit>()
    val showErrorServiceUnavailable = MutableLiveData<Unit>()
    val showProgress = MutableLiveData<Boolean>()

    fun initialize() {
        showProgress()
        interactorAsync.request(checkLoginCallback).checkLogin()
    }

    /**
     * Both fields are checked before deciding, so both errors can show at once: an empty email
     * with password "abc" sets "Can't be empty" and "Password is too short" and sends no request,
     * while "abcd" meets the four-character minimum.
     */
    fun onSubmitForm(firstName: String, lastName: String, email: String, password: String) {
        var invalid = false
        if (email.isEmpty()) {
            showEmailError.value = "Can't be empty"
            invalid = true
        } else if (!registration.isValidEmail(email)) {
            showEmailError.value = "Invalid email"
            invalid = true
        }
        if (password.isEmpty()) {
            showPasswordError.value = "Can't be empty"
            invalid = true
        } else if (password.length < 4) {
            showPasswordError.value = "Password is too short"
            invalid = true
        }
        if (!invalid) {
            val data = FormData().apply {
                this.firstName=firstName
                this.lastName=lastName
                this.email=email
                this.password=password
            }
            showProgress()
            interactorAsync.request(registrationCallback).register(data)
        }
    }

    /**
     * Registers with no form data, through the same callback as a submitted form.
     */
    fun onSkip() {
        showProgress()
        interactorAsync.request(registrationCallback).register()
    }

    fun onResetPassword() {
        gotoResetPasswordScreen()
    }

    /**
     * Sets the password to the email on the caller's FormData object itself before registering, so
     * the interactor receives matching email and password.
     */
    fun onThirdPartySubmit(data: FormData) {
        showProgress()
        data.password = data.email
        interactorAsync.request(registrationCallback).register(data)
    }

    private fun showErrorServiceUnavailable() {
        showErrorServiceUnavailable.invoke()
    }

    internal fun hideProgress() {
        showProgress.value = false
    }

    internal fun showProgress() {
        showProgress.value = true
    }

    /**
     * Lets a Unit LiveData be fired as event(); LiveData.value must be set on the main thread.
     */
    internal operator fun MutableLiveData<Unit>.invoke() {
        value = Unit
    }

    private inner class CheckCallback : RequestListener<Try<FormConfig>> {

        /**
         * A failure of the request itself shows the service-unavailable error and hides progress.
         */
        override fun onRequestFailure(requestException: RequestException) {
            showErrorServiceUnavailable.invoke()
            showProgress.value = false
        }

        override fun onRequestSuccess(result: Try<FormConfig>) {
            if (result.isSuccess) {
                // A null config leads straight to goSuccess without showing the form; a non-null
                // one is published for display.
                when (val config = result.get()) {
                    null -> goSuccess.invoke()
                    else -> displayForm.value = config
                }
            } else {
                val exception = result.exception
                when {
                    // Only an RbmRequestErrorException matching this exact text leads to the reset
                    // prompt; any other failure shows the generic error.
                    exception is RbmRequestErrorException && exception.contains("Login has already been taken") -> showResetPasswordPrompt.invoke()
                    else -> showErrorServiceUnavailable.invoke()
                }
            }
            // Runs after every branch, so progress is hidden on both success and failure results.
            hideProgress()
        }
    }

    private inner class RegistrationCallback : RequestListener<Try<Nothing?>> {

        override fun onRequestSuccess(result: Try<Nothing?>) {
            // LoginException, AuthenticationException and a taken login all lead to the
            // reset-password prompt; any other error shows the service-unavailable message.
            if (result.isFailure) {
                val exception = result.exception
                when {
                    exception is LoginException ->
                        showResetPasswordPrompt.invoke()
                    exception is AuthenticationException ->
                        showResetPasswordPrompt.invoke()
                    exception is RbmRequestErrorException && exception.contains("Login has already been taken") ->
                        showResetPasswordPrompt.invoke()
                    else ->
                        showErrorServiceUnavailable.invoke()
                }
            } else {
                goSuccess.invoke()
            }
            hideProgress()
        }

        /**
         * Same handling as CheckCallback for a failed request: generic error, progress hidden.
         */
        override fun onRequestFailure(requestException: RequestException) {
            showErrorServiceUnavailable()
            showProgress.value = false
        }
    }

    companion object {
        private const val TAG = "Registration/ViewModel"
    }
}
