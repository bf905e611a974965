/*
 * Android Application class for the app, built by Hilt. Its companion gives static access to the
 * running instance through BaseApp, plus helpers for the user agent, toasts, restart and close,
 * connectivity, accessibility and shared image options. onCreate runs a fixed startup sequence in
 * this order: HTTP and player globals, security providers, image loader, alarms, Twitter, media
 * session, a process visibility observer and messaging, with AppInitializer last. The injected
 * fields are only usable after super.onCreate() has run. Every static helper that goes through
 * ctx() throws if it is called before the instance exists.
 */
package com.calravel

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.accessibility.AccessibilityManager
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.postDelayed
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.FacebookSdk
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.nostra13.universalimageloader.utils.L
import com.calravel.commons.android.AndroidLogger
import com.calravel.commons.android.Log
import com.calravel.commons.android.app.BaseApp
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.connection.http.Httpx
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.lang.LangUtils
import com.calravel.component.UnderwritingManager
import com.calravel.configuration.SettingsProvider
import com.calravel.messaging.CloudMessaging
import com.calravel.messaging.MessagingService
import com.calravel.model.AppComponents
import com.calravel.model.MetricsModel
import com.calravel.model.Model
import com.calravel.player.SbtPlayer
import com.calravel.pma.initMediaSessionHelper
import com.calravel.pma.installSecurityProviders
import com.calravel.pma.Keys
import com.calravel.pma.StationService
import com.calravel.pma.common.android.sendLocalBroadcast
import com.calravel.pma.common.uid.AppUidProvider
import com.calravel.pma.core.assembly.AppInitializer
import com.calravel.pma.core.imageloader.CustomImageDownloader
import com.calravel.pma.core.navigation.AppNavigation
import com.calravel.pma.feature.alarm.data.AlarmService
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.data.CastHelper
import com.calravel.pma.feature.player.service.MediaSessionHelper
import com.calravel.pra.app.cache.CacheDatabase
import com.calravel.pra.initialization.Initialization
import com.calravel.service.StationsCacheService
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

import dagger.hilt.android.HiltAndroidApp

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.MessageFormat
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlin.jvm.JvmStatic
import kotlin.system.exitProcess

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@HiltAndroidApp
class App : Hilt_App(), AppComponents {

    companion object {
        private const val TAG = "Public Radio App"
        const val CLOSE_APPLICATION_EVENT = "close-application-event"

        /**
         * Runs once, when the companion is first loaded. The error handler sends undeliverable Rx
         * errors to a warning log instead of RxJava's default, which rethrows them to the thread's
         * uncaught handler.
         */
        init {
            Log.setLogger(AndroidLogger)
            RxJavaPlugins.setErrorHandler { android.util.Log.w(TAG, it) }
        }

        @JvmField
        val keys = Keys

        /**
         * The logging interceptor is an application interceptor, so it logs once per call. Stetho
         * is a network interceptor, so it sees each actual network request, including redirects
         * and retries.
         */
        private fun onCreateLambda(builder: OkHttpClient.Builder) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            builder.addNetworkInterceptor(StethoInterceptor())
        }

        /**
         * The cast to App? lets a null instance fall through to the IllegalStateException. An
         * instance that is not an App throws ClassCastException instead.
         */
        @Deprecated("Use `Context.pma` extension")
        @JvmStatic
        fun ctx(): App = BaseApp.getInstance() as App?
                ?: throw IllegalStateException("Called before app's onCreate")

        /**
         * These deprecated accessors look up the instance on every read, so each one fails the
         * same way ctx() does before onCreate.
         */
        @get:JvmStatic
        @Deprecated("inject SettingProvider or use Context.pma.settingProvider")
        val settings: SettingsProvider
            get() = ctx().settingsProvider

        @get:JvmStatic
        @Deprecated("inject `Player` or use `Context.pma.player` instead. ")
        val audioService: Player
            get() = ctx().player

        @get:JvmStatic
        @Deprecated("use {{@link #stationCacheService()}} instead.")
        val stationsService: StationsCacheService
            get() = ctx().stationCacheService()

        @JvmStatic
        val isForeground: Boolean
            get() {
                // getMyMemoryState fills the passed object for the calling process. Both
                // IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count as foreground, so a visible
                // but unfocused process still reports true.
                val myProcess = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(myProcess)
                return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
            }

        val isBackground: Boolean get() {
            return !isForeground
        }

        val userAgent: String
            get() = userAgentAppFlavor

        private val userAgentAppFlavor: String
            get() {
                // Example: segment "sampleStation", version "2.3", model "Pixel 5", release "13"
                // gives "sampleStation/2.3 (Pixel 5; Android 13)". If the version is empty, the
                // result starts with "sampleStation/ (".
                return MessageFormat.format("{0}/{1} ({2}; {3} {4})",
                    userAgentSegment,
                    applicationVersion,
                    Build.MODEL, "Android",
                    Build.VERSION.RELEASE)
            }

        /**
         * Reads the JVM http.agent system property, which may be null.
         */
        private val userAgentOfSystem: String?
            get() = System.getProperty("http.agent")

        private val userAgentSegment: String
            get() {
                // An empty resource string falls back to "sampleStation", so the user agent never
                // starts with "/".
                return Res.str(R.string.app__user_agent_segment).let {
                    when {
                        it.isEmpty() -> "sampleStation"
                        else -> it
                    }
                }
            }

        @JvmStatic
        val applicationName: String get() = ctx().getString(R.string.app_name)

        @JvmStatic
        val applicationVersion: String
            get() {
                // A null versionName and a missing package both give "", never null.
                return try {
                    ctx().packageManager
                        .getPackageInfo(ctx().packageName, 0)
                        .versionName.orEmpty()
                } catch (e: PackageManager.NameNotFoundException) {
                    ""
                }
            }


        /**
         * On the main thread it creates, shows and returns the Toast. From any other thread it
         * posts the work to the main looper and returns null, so the caller gets no handle to that
         * toast.
         */
        @JvmStatic
        fun toast(text: CharSequence): Toast? {
            android.util.Log.d(TAG, "App.toast(\"$text\")")
            if (Looper.myLooper() == Looper.getMainLooper()) return ctx().toast(text).also { it.show() }
            else Handler(Looper.getMainLooper()).post { ctx().toast(text).show() }
            return null
        }

        /**
         * Formats the string resource with the given arguments, then uses the same thread handling
         * as the CharSequence overload.
         */
        @JvmStatic fun toast(@StringRes resId: Int, vararg formatArgs: Any) {
            toast(ctx().getString(resId, *formatArgs))
        }


        /**
         * Order matters here. close() sends the close broadcast and, if asked, schedules an exit
         * 1000 ms later. The Timer fires at 750 ms on its own thread, so the relaunch in
         * restart(Context) comes before that scheduled exit.
         */
        fun restart(callExitProcess: Boolean = true, showToast: Boolean = true) {
            if (showToast) toast("Restarting...")
            close(callExitProcess)
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    restart(ctx())
                }
            }, 750L)
        }

        @JvmStatic
        fun restart(context: Context) {
            // The !! throws NullPointerException if the package has no launch intent.
            // finishAffinity runs only when the context resolves to an activity.
            val intent = context.packageManager
                    .getLaunchIntentForPackage(context.packageName)!!
            Ctx.activity(context)?.finishAffinity() //closes all activities
            context.startActivity(intent)
            System.exit(0)
            // System.exit does not return, so this throw only marks that this function never
            // completes normally.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }

        /**
         * Sends CLOSE_APPLICATION_EVENT as a local broadcast for in-process listeners. Handler()
         * binds to the calling thread's Looper, so this must be called from a thread that has one.
         */
        fun close(callExitProcess: Boolean = true) {
            val broadcast = Intent(App.CLOSE_APPLICATION_EVENT)
            ctx().sendLocalBroadcast(broadcast)
            if (callExitProcess) Handler().postDelayed(1000) { exitProcess(0) }
        }

        fun getDISPLAY_IMAGE_OPTIONS(): DisplayImageOptions = DISPLAY_IMAGE_OPTIONS

        /**
         * These are the default display options: a 500 ms fade-in, the view reset before each
         * load, and both memory and disk caching. initImageLoader passes the same object to the
         * loader as its defaults.
         */
        private val DISPLAY_IMAGE_OPTIONS: DisplayImageOptions = DisplayImageOptions.Builder()
            .displayer(FadeInBitmapDisplayer(500))
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

        // Negative values are mapped above Int.MAX_VALUE
        private fun toPositiveLong(integer: Int): Long =
            if (integer >= 0) integer.toLong() else Int.MAX_VALUE.toLong() - integer

        @JvmStatic
        val isDeviceOnline: Boolean
            get() = ContextCompat.getSystemService(ctx(), ConnectivityManager::class.java)?.let {
                // A missing ConnectivityManager or no active network gives false. A network that
                // is still connecting already counts as online.
                val network: NetworkInfo? = it.activeNetworkInfo
                network?.isConnectedOrConnecting == true
            } ?: false

        // Accessibility

        fun isAccessibilityWithTouchEnabled(): Boolean {
            // If the AccessibilityManager is unavailable, this returns true. Otherwise it needs
            // both accessibility and touch exploration to be on.
            val am = ContextCompat.getSystemService(ctx(), AccessibilityManager::class.java) ?: return true
            return am.isEnabled && am.isTouchExplorationEnabled
        }
    }

    @Inject
    lateinit var mModel: Model

    @Inject
    lateinit var mMetric: MetricsModel

    @Inject
    lateinit var nowPlaying: NowPlayingService

    @Deprecated("use {@link StationService} instead ({@link #stationService})")
    @Inject
    lateinit var stationCacheService: StationsCacheService

    @Inject
    lateinit var stationService: StationService

    @Inject
    lateinit var player: Player

    @Inject
    lateinit var settingsProvider: SettingsProvider

    @Inject
    lateinit var mProgramAlarmManager: ProgramAlarmManager

    @Inject
    lateinit var mCacheDb: CacheDatabase

    @Inject
    lateinit var navigation: AppNavigation

    @Inject
    lateinit var npService: NpService

    @Inject
    lateinit var initialization: Initialization

    @Inject
    lateinit var appInitializer: AppInitializer

    @Inject
    lateinit var alarmService: AlarmService

    @Inject
    lateinit var cloudMessaging: CloudMessaging

    @Inject
    lateinit var appUidProvider: AppUidProvider

    @Inject
    lateinit var underwritingManager: UnderwritingManager

    @Inject
    lateinit var mediaSessionHelper: MediaSessionHelper

    /**
     * Disposed in onTerminate when it is non-null.
     */
    private var autoRefreshService: Disposable? = null

    override fun onCreate() {
        // This must run first, because Hilt injects the lateinit fields here and alarmService,
        // initialization, mediaSessionHelper and the others are used below.
        super.onCreate()
        FacebookSdk.sdkInitialize(applicationContext);
        // Sets the global user agent and a 30000 ms read timeout before any Httpx request made
        // during startup.
        Httpx.Config.GLOBAL.userAgent = App.userAgent
        Httpx.Config.GLOBAL.readTimeout = 30000L

        initMediaSessionHelper(this)

        installSecurityProviders(this)

        // The player gets the same user agent string as Httpx.
        SbtPlayer.GlobalConfig.youtubeDevKey = Res.str(R.string.youtubeDeveloperKey)
        SbtPlayer.GlobalConfig.userAgent = App.userAgent

        // The cast flag is only ever set to true here; when casting is disabled it keeps whatever
        // value it already had.
        if(CastHelper.isEnabled(this)) {
            SbtPlayer.GlobalConfig.useCastRemoteFlag = true
        }

        // Must run before any ImageLoader display call, because the singleton is unusable until
        // init.
        initImageLoader()

        // Registers the alarm service first, then acquires its locks.
        alarmService.register(this)
        alarmService.acquireLocks()

        // Twitter credentials come from string resources. The logger and debug flag make the SDK
        // log at DEBUG level.
        val twitterConfig = TwitterConfig.Builder(this)
            .logger(DefaultLogger(android.util.Log.DEBUG))
            .twitterAuthConfig(
                TwitterAuthConfig(getString(R.string.twitterConsumerKey),
                    getString(R.string.twitterConsumerSecret))
            )
            .debug(true)
            .build()

        Twitter.initialize(twitterConfig)

        initialization.registerActivityOnCreateListener(this)

        mediaSessionHelper.ensureServiceIsRunningForeground()

        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP, after a
        // short delay, once the last one stops. So isVisible follows whether any activity of the
        // process is on screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) =
                    run { isVisible = true }

                override fun onStop(owner: LifecycleOwner) =
                    run { isVisible = false }
            })

        cloudMessaging.init()

        // AppInitializer startup runs after all the setup above. The notification channel is
        // created last.
        appInitializer.onStartup(this)
        MessagingService.createNotificationChannel(this)
    }

    private fun printHash() {
        try {
            // Logs a Base64 SHA digest of each signing certificate. A missing package or an
            // unknown algorithm is caught and ignored, and a null signatures array throws
            // NullPointerException.
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures!!) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                android.util.Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }

    }

    override fun onTerminate() {
        // The safe call handles the case where no disposable was ever assigned.
        autoRefreshService?.dispose()
        super.onTerminate()
    }

    fun cacheDb(): CacheDatabase {
        return mCacheDb
    }

    private fun initImageLoader() {
        // The loader uses two threads, a 100 MB disk cache and a 10 MB weak-reference memory
        // cache. Images are decoded for memory at up to 800x800, with one size per image kept in
        // memory. LIFO order loads the most recently requested images first.
        val config = ImageLoaderConfiguration.Builder(this)
            .threadPoolSize(2)
            .diskCacheSize(LangUtils.units.MB(100))
            .denyCacheImageMultipleSizesInMemory()
            .memoryCacheExtraOptions(800, 800)
            .memoryCache(WeakMemoryCache())
            .memoryCacheSize(LangUtils.units.MB(10))
            .defaultDisplayImageOptions(DISPLAY_IMAGE_OPTIONS)
            .imageDownloader(CustomImageDownloader(this))
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build()

        ImageLoader.getInstance().init(config)
        // Turns off the image loader library's own logging.
        L.writeLogs(false)
    }

    //region AppComponents impl

    var isVisible: Boolean = false
        /**
         * Only the process lifecycle observer set up in onCreate writes this. It starts false
         * until the first ON_START.
         */
        private set

    @Deprecated("Use `@Inject MetricsModel`. ")
    override fun metrics(): MetricsModel {
        return mMetric
    }

    override fun model(): Model {
        return mModel
    }

    override fun nowPlaying(): NowPlayingService {
        return nowPlaying
    }

    override fun player(): Player {
        return player
    }

    /**
     * Returns the injected NpService.
     */
    fun nowPlayingLiveData(): NpService {
        return npService
    }

    @Deprecated("")
    override fun stationCacheService(): StationsCacheService {
        return stationCacheService
    }


    /**
     * Reads the injected ProgramAlarmManager, so it throws if read before onCreate.
     */
    val programAlarmManager: ProgramAlarmManager get() {
        return mProgramAlarmManager
    }

    /**
     * Returns the same injected instance as the stationService property.
     */
    fun stationService(): StationService = stationService

    //endregion

}
