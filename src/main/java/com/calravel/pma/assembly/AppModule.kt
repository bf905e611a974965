/*
 * Supplies the app-wide objects that Hilt injects: two Room databases, cloud messaging, metrics,
 * network clients, registration, station services and alarm managers. Most providers build one
 * object from the application Context. Others chain: the registration model needs the RBM API, the
 * web API reads credentials from that registration model, and the station service needs the web
 * API and the settings. Both RBM API providers take AppConfigDependency, so Hilt runs its init
 * with the context before either client is created. Everything here is installed in
 * SingletonComponent, and only the FirebaseMessaging and startup-hook providers are unscoped.
 */
package com.calravel.pma.assembly

import android.app.Application
import android.content.Context

import androidx.room.Room

import com.google.firebase.messaging.FirebaseMessaging
import com.calravel.App
import com.calravel.AppConfigDependency
import com.calravel.commons.android.app.BaseApp
import com.calravel.component.UnderwritingManager
import com.calravel.configuration.SettingsProvider
import com.calravel.messaging.CloudMessaging
import com.calravel.messaging.isMessagingServiceEnabled
import com.calravel.model.MetricsModel
import com.calravel.pma.StationService
import com.calravel.pma.app.data.db.AppDatabase
import com.calravel.pma.common.alarm.AlarmManagerContext
import com.calravel.pma.common.uid.AppUidProvider
import com.calravel.pma.common.uid.AppUidProviderImpl
import com.calravel.pma.core.assembly.AppInitializer
import com.calravel.pma.core.assembly.StartupHook
import com.calravel.pma.core.navigation.AppNavigation
import com.calravel.pma.core.navigation.NavigationHandler
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.pbs.passport.PbsPassportManager
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl
import com.calravel.pra.app.cache.CacheDatabase
import com.calravel.pra.app.cache.CacheRecordDao
import com.calravel.pra.metrics.Metrics
import com.calravel.pra.metrics.google.Analytics
import com.calravel.rbm.RbmApi
import com.calravel.rbm.api.RbmWebApi
import com.calravel.rbm.impl.RbmApiFactory
import com.calravel.service.StationsCacheService

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.ElementsIntoSet

import java.io.File

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The database is stored under a fixed name in the app's default database location, and
     * main-thread queries are allowed, so callers may query it from the UI thread.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(
        @ApplicationContext context: Context,
    ): AppDatabase =
        Room
            .databaseBuilder(
                context,
                AppDatabase::class.java,
                "app-database",
            ).allowMainThreadQueries()
            .build()

    /**
     * Receives every StartupHook contributed to the multibound set. JvmSuppressWildcards keeps the
     * Kotlin Set type matching the Java type Dagger binds.
     */
    @Provides
    @Singleton
    fun provideAppInitializer(startupHookSet: Set<@JvmSuppressWildcards StartupHook<App>>): AppInitializer = AppInitializer(startupHookSet)

    /**
     * Dagger assembles this map from map-multibinding contributions keyed by NavigationRequest
     * subclass.
     */
    @Provides
    @Singleton
    fun provideAppNavigation(
        handlers: Map<Class<out NavigationRequest>, @JvmSuppressWildcards NavigationHandler<*>>,
    ): AppNavigation = AppNavigation(handlers)

    /**
     * Unlike AppDatabase, this file lives in the app cache directory through getCacheFilePath, so
     * the system may delete it when storage runs low. Main-thread queries are allowed here too.
     */
    @Provides
    @Singleton
    fun provideCacheDatabase(
        @ApplicationContext ctx: Context,
    ) = Room
        .databaseBuilder(
            ctx,
            CacheDatabase::class.java,
            getCacheFilePath(ctx, "cache.db"),
        ).allowMainThreadQueries()
        .build()

    /**
     * Exposes the database's keyValueDao as CacheRecordDao, scoped so that every caller shares one
     * DAO.
     */
    @Provides
    @Singleton
    fun provideCacheRecordDao(cacheDatabase: CacheDatabase): CacheRecordDao = cacheDatabase.keyValueDao()

    /**
     * fcm is null when the messaging service is disabled, and CloudMessaging receives that null as
     * it is.
     */
    @Provides
    @Singleton
    fun provideCloudMessaging(
        fcm: FirebaseMessaging?,
        database: AppDatabase,
        stationService: StationService,
        pbs: PbsPassportManager,
    ): CloudMessaging = CloudMessaging(fcm, database, stationService, pbs)

    /**
     * Unscoped, so the enabled check runs each time this is provided, and null stands for disabled
     * messaging.
     */
    @Provides
    fun provideFirebaseMessaging(
        @ApplicationContext ctx: Context,
    ): FirebaseMessaging? =
        if (ctx.isMessagingServiceEnabled) {
            FirebaseMessaging.getInstance()
        } else {
            null
        }

    @Provides
    @Singleton
    fun provideMetrics(
        @ApplicationContext ctx: Context,
    ): MetricsModel {
        // The cast needs the application context to be an Application, or it throws
        // ClassCastException.
        val application = ctx.applicationContext as Application
        return Metrics(application)
    }

    /**
     * Analytics is taken from the singleton MetricsModel rather than built separately.
     */
    @Provides
    @Singleton
    fun provideAnalytics(metricsModel: MetricsModel): Analytics = metricsModel.analytics()

    @Provides
    @Singleton
    fun provideNowPlayingService(
        @ApplicationContext context: Context,
    ) = (context.applicationContext as BaseApp).let {
        NowPlayingService(it)
    }

    @Provides
    @Singleton
    fun provideNpService() = NpService()

    /**
     * Returns the AppConfigDependency object itself after calling init with the context, because
     * apply gives back its receiver.
     */
    @Provides
    @Singleton
    fun appConfigDependency(
        @ApplicationContext context: Context,
    ) = AppConfigDependency
        .apply { init(context) }

    @Provides
    @Singleton
    fun provideRbmApi(appConfig: AppConfigDependency): RbmApi {
        // The value read here is not used. The parameter exists so that Hilt runs
        // appConfigDependency, and with it init, before the factory creates the client.
        appConfig.initialized

        return RbmApiFactory().create()
    }

    @Provides
    @Singleton
    fun provideRbmWebApi(
        appConfig: AppConfigDependency,
        @ApplicationContext
        context: Context,
        registrationModel: RegistrationModelImpl,
    ): RbmWebApi {
        // As in provideRbmApi, taking appConfig makes initialization happen before this client is
        // built.
        appConfig.initialized

        return RbmWebApi.create(context) {
            // The lambda reads the current credentials each time RbmWebApi invokes it, and gives
            // null when creds is empty.
            registrationModel.creds.orElse(null)
        }
    }

    /**
     * Provided as the concrete type here. AppModuleBindings binds the RegistrationModel interface
     * to this same singleton.
     */
    @Provides
    @Singleton
    fun provideRegistrationModelImpl(
        rbmApi: RbmApi,
        settingsProvider: SettingsProvider,
    ) = RegistrationModelImpl(rbmApi, settingsProvider)

    @Provides
    @Singleton
    fun provideSettingsProvider(
        @ApplicationContext
        context: Context,
    ) = SettingsProvider(context)

    /**
     * Contributes no elements, so the StartupHook set exists and is empty when nothing else adds a
     * hook.
     */
    @Provides
    @ElementsIntoSet
    fun provideStartupHookSet(): Set<StartupHook<App>> = emptySet()

    @Provides
    @Singleton
    fun provideStationService(
        @ApplicationContext
        context: Context,
        rbmWebApi: RbmWebApi,
        settings: SettingsProvider,
    ) = StationService(context, rbmWebApi, settings)

    @Provides
    @Singleton
    fun provideStationsCacheService(settingsProvider: SettingsProvider) =
        settingsProvider.credentialsProvider
            .let {
                // The cache service is built from the credentials provider held by
                // SettingsProvider.
                StationsCacheService(it)
            }

    @Provides
    @Singleton
    fun provideUidProvider(
        @ApplicationContext
        context: Context,
    ): AppUidProvider = AppUidProviderImpl(context)

    @Provides
    @Singleton
    fun provideUnderwritingManager(
        @ApplicationContext
        context: Context,
    ): UnderwritingManager = UnderwritingManager(context)

    @Provides
    @Singleton
    fun provideProgramAlarmManager(
        @ApplicationContext
        context: Context,
    ): ProgramAlarmManager {
        // The alarm manager comes from the shared AlarmManagerContext under the program target
        // name.
        val manager =
            AlarmManagerContext
                .getSharedInstance(context)
                .createManager(ALARM_TARGET_PROGRAM_MANAGER)
        return ProgramAlarmManager(context, manager)
    }

    /**
     * Returns an absolute path, which Room opens as a full file location. For example, a cacheDir
     * of /data/x/cache gives /data/x/cache/cache.db.
     */
    private fun getCacheFilePath(
        app: Context,
        cacheDbName: String,
    ) = File(app.cacheDir, cacheDbName).absolutePath

    /**
     * Target key passed to createManager for program alarms.
     */
    private const val ALARM_TARGET_PROGRAM_MANAGER = "ProgramManager"
}
