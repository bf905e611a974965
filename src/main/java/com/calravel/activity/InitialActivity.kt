/*
 * Runs the startup splash screen. It subscribes AppInitListener to the shared initialization state
 * Subject in onResume and disposes that subscription in onStop. Each state the listener receives
 * becomes a UI action: a dialog, a toast, the station picker or registration. Results from
 * registration and station selection are pushed back into the same Subject. When the Subject
 * completes, a WebView warm-up runs, the rest of the splash time passes, and then MainActivity
 * opens and this activity finishes.
 */
package com.calravel.activity

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.webkit.WebViewCompat
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.commons.android.Log
import com.calravel.commons.connection.http.Httpx
import com.calravel.databinding.SplashScreenBinding
import com.calravel.pma.common.android.isAmazonDevice
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.imageloader.ImageLoader
import com.calravel.pma.feature.main.ui.AddStationActivity
import com.calravel.pma.feature.main.view.MainActivity
import com.calravel.pma.feature.registration.view.RegistrationActivity
import com.calravel.pra.initialization.Initialization
import com.calravel.utils.DrawableCache
import com.calravel.utils.LogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.Subject
import kotlin.LazyThreadSafetyMode
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InitialActivity : BaseActivity() {

    /**
     * Inflated on first access without synchronization; it is only read from lifecycle callbacks
     * and from observers moved to the main thread.
     */
    private val vb: SplashScreenBinding by lazy(LazyThreadSafetyMode.NONE) {
        SplashScreenBinding.inflate(layoutInflater)
    }
    private val initListener = AppInitListener()
    /**
     * Taken when the activity object is built, so the splash wait in startDelayedMainActivity
     * counts from creation, not from when initialization completes.
     */
    private var startingTimeMark = TimeSource.Monotonic.markNow()
    /**
     * A one-second default that onCreate replaces with the resource value.
     */
    private var splashDuration = 1.seconds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        turnScreenOnAndKeyguardOff()
        setContentView(vb.root)
        setChildSecurityCheckEnabled(false)
        setStarting(true)
        // The resource holds whole seconds; a value of 3 gives a 3-second minimum splash.
        splashDuration = resources.getInteger(R.integer.splash_screen_duration_sec).seconds
    }

    fun turnScreenOnAndKeyguardOff() {
        // API 27 and later use the activity-level lock-screen calls; older releases fall back to
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            )
        }

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists only from API 26, so below that the keyguard is left as it
        // is; the null callback means the outcome is not observed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(this, null)
        }
    }

    /**
     * Only reverts the window behaviour set above; the earlier keyguard dismissal request is not
     * undone.
     */
    fun turnScreenOffAndKeyguardOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            )
        }
    }


    override fun onResume() {
        super.onResume()
        // This runs on every resume; AppInitListener disposes any previous subscription in
        // onSubscribe, so only one stays live.
        subscribeToAppInitializer()
    }

    override fun onStop() {
        // Disposed before super.onStop so states emitted while the activity is stopped are not
        // delivered to this listener.
        unsubscribeFromAppInitializer()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads the splash drawable so the resource variant matching the new configuration is
        // shown.
        vb.splashImageView.setImageResource(R.drawable.splash_screen_bg);
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful registration installs basic auth credentials when the user is authorized,
        // then completes the Subject, whose completion leads to startDelayedMainActivity; a
        // cancelled registration closes the splash.
        if (requestCode == REGISTER_CODE) {
            if (resultCode == RESULT_OK) {
                if (model.isRbmUserAuthorized) {
                    Httpx.installBasicAuthenticator(
                        App.settings.userLogin,
                        App.settings.userPassword
                    )
                }
                initialization().onComplete()
            } else {
                LogUtils.d(TAG, "Registration canceled")
                finish()
            }
        } else if (requestCode == SELECT_FAVORITE_STATION_CODE) {
            if (resultCode == RESULT_OK) {
                vb.progressBar.visibility = View.VISIBLE
                vb.selectStation.visibility = View.GONE
                initialization().onNext(Initialization.State.RESTART_BRANDED)
            }
        }
    }


    private fun subscribeToAppInitializer() {
        // Moves delivery to the main thread, because every listener callback touches views or
        // shows dialogs.
        initialization().observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(initListener)
    }

    private fun unsubscribeFromAppInitializer() {
        initListener.unsubscribe()
    }

    fun showAccountDeletionDone() {
        if (vb.progressBar != null) {
            vb.progressBar.visibility = View.GONE
        }
        // The only button closes the whole app.
        AlertDialog.Builder(this)
            .setMessage(R.string.account_deletion_account_was_deleted)
            .setNeutralButton(R.string.dialog_exit) { dialog, which ->
                App.close()
            }.show()
    }

    fun showAccountDeletionInProgress() {
        if (vb.progressBar != null) {
            vb.progressBar.visibility = View.GONE
        }
        AlertDialog.Builder(this)
            .setMessage(R.string.account_deletion_still_processing)
            .setNeutralButton(R.string.dialog_exit) { dialog, which ->
                App.close()
            }.show()
    }

    fun showConnectionProblemMessage() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.no_network_title))
        builder.setMessage(getString(R.string.no_network_description))
        // The dialog cannot be dismissed, so the user must choose between exiting and sending
        // RETRY into the Subject.
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.initial_activity_exit)) { dialog, which ->
            App.close()
        }
        builder.setPositiveButton(getString(R.string.initial_activity_retry)) { dialog, which ->
            initialization().onNext(
                Initialization.State.RETRY
            )
        }
        builder.create().show()
    }

    fun startNonBranded() {
        // Replaces the progress bar with a station button; its result comes back through the
        // SELECT_FAVORITE_STATION_CODE branch of onActivityResult.
        vb.selectStation.visibility = View.VISIBLE
        vb.progressBar.visibility = View.GONE
        vb.selectStation.setOnClickListener { v ->
            startActivityForResult(
                AddStationActivity.getIntentSelectPrimaryStation(
                    this
                ), SELECT_FAVORITE_STATION_CODE
            )
        }
    }

    fun startRegistration() {
        startActivityForResult(Intent(this, RegistrationActivity::class.java), REGISTER_CODE)
    }


    fun startDelayedMainActivity() {
        val shouldBeEnabled = "No WebView provider enabled. Please enable it in app settings."

        // With no WebView provider on a device that is not an Amazon device, the splash stops here
        // and the dialog offers the provider's settings page or exit.
        if (WebViewCompat.getCurrentWebViewPackage(this) == null && !isAmazonDevice) {
            AlertDialog.Builder(this)
                .setMessage(shouldBeEnabled)
                .setPositiveButton("Enable WebView") { _, _ -> openAppSettingsOfAndroidWebView() }
                .setNegativeButton("Exit") { _, _ -> App.close() }
                .show()
            return
        }
        // Dispatchers.Main.immediate starts running at once when already on the main thread.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val ok = warmUpWebViewWithRetry(applicationContext)
            // A failed warm-up is only logged; MainActivity still opens.
            if (!ok) Log.w(TAG, "WebView warm-up failed after retries")
            // Keep the splash screen up for the rest of splashDuration
            val endingTimeMark = startingTimeMark.elapsedNow()
            // Waits for whatever is left of the splash time. For example, with a 2 s duration and
            // 0.8 s elapsed it waits 1.2 s; once the time is used up, the difference is zero or
            // negative and delay returns at once.
            delay(splashDuration - endingTimeMark)
            startMainActivity()
        }
    }

    private fun openAppSettingsOfAndroidWebView() {
        // Chooses the WebView provider package shown in system app settings, depending on the
        // device type.
        val packageName = if (isAmazonDevice) "com.amazon.webview.chromium" else "com.google.android.webview"
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    private fun startMainActivity() {
        // Starts fetching station logos before the handoff so MainActivity can use them.
        preloadStreamPickerIcons()
        val intent: Intent = Intent(this, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_STARTER_DATA, getIntent().extras)
        startActivity(intent)
        // Finishing means Back from MainActivity does not return to the splash screen.
        finish()
        App.settings.increaseStartsCount();
    }

    private fun preloadStreamPickerIcons() {
        // Each non-null logo URL goes to DrawableCache; channelLogo is passed to ImageLoader
        // without a null check.
        for (station: Station in model.stations) {
            station.activeHeaderLogoUrl?.let {
                DrawableCache.fetchDrawable(it, null)
            }
            station.headerLogoUrl?.let {
                DrawableCache.fetchDrawable(it, null)
            }
            station.channelActiveLogo?.let {
                DrawableCache.fetchDrawable(it, null)
            }
            station.channelInactiveLogo?.let {
                DrawableCache.fetchDrawable(it, null)
            }

            ImageLoader.load(station.channelLogo)
        }
    }


    private fun initialization(): Subject<Initialization.State> {
        // App.ctx() is asserted non-null, so this throws if the application context is not
        // available.
        return App.ctx()!!.initialization.state
    }

    /**
     * Maps initialization states onto this activity's UI methods and keeps the current
     * subscription so it can be disposed.
     */
    inner class AppInitListener : Observer<Initialization.State> {
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            resubscribe(d)
        }

        override fun onNext(initializationState: Initialization.State) {
            // States not listed, such as RETRY or RESTART_BRANDED, cause no UI change here.
            when (initializationState) {
                Initialization.State.ACCOUNT_DELETION_DONE -> showAccountDeletionDone()
                Initialization.State.ACCOUNT_DELETION_IN_PROGRESS -> showAccountDeletionInProgress()
                Initialization.State.REQUESTING_STATION_SELECTION -> startNonBranded()
                Initialization.State.REQUESTING_REGISTRATION -> startRegistration()
                Initialization.State.CONNECTION_ESTABLISHED -> App.toast(
                    getString(R.string.initial_activity_connection_is_established)
                )

                Initialization.State.SERVICE_ERROR_RETRY -> App.toast(R.string.connection_error_retry)
                Initialization.State.CONNECTION_ERROR -> showConnectionProblemMessage()
                else -> {}
            }
        }

        override fun onError(e: Throwable) {
            App.toast(getString(R.string.initial_activity_error_occurred))
        }

        /**
         * Completion of the Subject is the signal that initialization has finished.
         */
        override fun onComplete() {
            startDelayedMainActivity()
        }

        fun unsubscribe() {
            if (disposable != null) {
                disposable!!.dispose()
            }
        }

        /**
         * Disposes the old subscription before storing the new one, so repeated onResume calls do
         * not pile up subscriptions.
         */
        private fun resubscribe(d: Disposable) {
            unsubscribe()
            disposable = d
        }
    }

    companion object {
        private const val TAG = "InitialActivity"
        /**
         * Request codes that tell the two activity results apart in onActivityResult.
         */
        private const val SELECT_FAVORITE_STATION_CODE = 1
        private const val REGISTER_CODE = 2
    }
}
