/*
 * Wires the application's object graph with Dagger and Hilt. SingletonCImpl holds application-wide
 * objects. Nested component classes for retained activity state, activities, fragments, views,
 * ViewModels and services each keep references to their parent components and pull shared objects
 * from them. Bindings are reached either through Provider fields or through plain methods that
 * recompute their result on every call. Most cached bindings are a SwitchingProvider, selected by
 * an integer id and wrapped in DoubleCheck, so the first get() builds the object and later calls
 * return it. Each builder class collects its required inputs, rejects nulls and constructs the
 * matching component.
 */
package com.calravel;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calravel.app.BaseActivity;
import com.calravel.app.BaseActivity_MembersInjector;
import com.calravel.component.UnderwritingManager;
import com.calravel.configuration.SettingsProvider;
import com.calravel.messaging.CloudMessaging;
import com.calravel.messaging.MessagingService;
import com.calravel.messaging.MessagingService_MembersInjector;
import com.calravel.model.MetricsModel;
import com.calravel.model.Model;
import com.calravel.model.impl.ModelImpl;
import com.calravel.pma.StationService;
import com.calravel.pma.app.data.db.AppDatabase;
import com.calravel.pma.app.di.PbsMmApiModule_ProvidePbsMmApiDependenciesFactory;
import com.calravel.pma.app.di.PbsMmApiModule_ProvidePbsMmCoroutineApiFactory;
import com.calravel.pma.app.di.PbsPassportModule_Companion_ProvidePassportConfigFactory;
import com.calravel.pma.assembly.AppModule;
import com.calravel.pma.assembly.AppModule_AppConfigDependencyFactory;
import com.calravel.pma.assembly.AppModule_ProvideAnalyticsFactory;
import com.calravel.pma.assembly.AppModule_ProvideAppDatabaseFactory;
import com.calravel.pma.assembly.AppModule_ProvideAppInitializerFactory;
import com.calravel.pma.assembly.AppModule_ProvideAppNavigationFactory;
import com.calravel.pma.assembly.AppModule_ProvideCacheDatabaseFactory;
import com.calravel.pma.assembly.AppModule_ProvideCacheRecordDaoFactory;
import com.calravel.pma.assembly.AppModule_ProvideCloudMessagingFactory;
import com.calravel.pma.assembly.AppModule_ProvideMetricsFactory;
import com.calravel.pma.assembly.AppModule_ProvideNowPlayingServiceFactory;
import com.calravel.pma.assembly.AppModule_ProvideNpServiceFactory;
import com.calravel.pma.assembly.AppModule_ProvideProgramAlarmManagerFactory;
import com.calravel.pma.assembly.AppModule_ProvideRbmApiFactory;
import com.calravel.pma.assembly.AppModule_ProvideRbmWebApiFactory;
import com.calravel.pma.assembly.AppModule_ProvideRegistrationModelImplFactory;
import com.calravel.pma.assembly.AppModule_ProvideSettingsProviderFactory;
import com.calravel.pma.assembly.AppModule_ProvideStartupHookSetFactory;
import com.calravel.pma.assembly.AppModule_ProvideStationServiceFactory;
import com.calravel.pma.assembly.AppModule_ProvideStationsCacheServiceFactory;
import com.calravel.pma.assembly.AppModule_ProvideUidProviderFactory;
import com.calravel.pma.assembly.AppModule_ProvideUnderwritingManagerFactory;
import com.calravel.pma.assembly.FeatureAuthPaidMembershipProModule_PersistentStorageFactory;
import com.calravel.pma.common.pbsmmapi.api.PbsMmApi;
import com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiDependencies;
import com.calravel.pma.common.uid.AppUidProvider;
import com.calravel.pma.core.assembly.AppInitializer;
import com.calravel.pma.core.assembly.StartupHook;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.core.navigation.AppNavigation;
import com.calravel.pma.core.navigation.NavigationHandler;
import com.calravel.pma.core.navigation.NavigationRequest;
import com.calravel.pma.core.network.model.HttpClient;
import com.calravel.pma.core.permissions.data.AndroidCapabilityChecker;
import com.calravel.pma.core.permissions.gw.CapabilityChecker;
import com.calravel.pma.core.permissions.ui.CapabilityManager;
import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage;
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage;
import com.calravel.pma.feature.alarm.assembly.AlarmModule_ProvidesAlarmServiceFactory;
import com.calravel.pma.feature.alarm.data.AlarmService;
import com.calravel.pma.feature.alarm.interactor.ChangeAlarmTimeUseCase;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_Factory;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_HiltModules;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_MembersInjector;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_Factory;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_HiltModules;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_MembersInjector;
import com.calravel.pma.feature.alarm.view.AlarmFragment;
import com.calravel.pma.feature.alarm.view.AlarmFragment_MembersInjector;
import com.calravel.pma.feature.alarm.view.AlarmToggleFragment;
import com.calravel.pma.feature.alarm.view.SleepTimerToggleFragment;
import com.calravel.pma.feature.alarm.view.StartupReceiver;
import com.calravel.pma.feature.alarm.view.StartupReceiver_MembersInjector;
import com.calravel.pma.feature.authpaidmembershippro.app.Providers_ConfigFactory;
import com.calravel.pma.feature.authpaidmembershippro.data.ConfigProviderFromResources;
import com.calravel.pma.feature.authpaidmembershippro.data.PaidMembershipProApiImpl;
import com.calravel.pma.feature.authpaidmembershippro.entity.Config;
import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage;
import com.calravel.pma.feature.authpaidmembershippro.logic.AuthorizeUserUseCase;
import com.calravel.pma.feature.authpaidmembershippro.logic.DailyCheckAuthorizationStatusUseCase;
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase;
import com.calravel.pma.feature.authpaidmembershippro.logic.LogoutUseCase;
import com.calravel.pma.feature.login.logic.SelectAuthImplementationUseCase;
import com.calravel.pma.feature.login.pres.LoginViewModel;
import com.calravel.pma.feature.login.pres.LoginViewModel_HiltModules;
import com.calravel.pma.feature.login.pres.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.login.pres.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.login.ui.LoginFragment;
import com.calravel.pma.feature.main.app.di.MainModule;
import com.calravel.pma.feature.main.app.di.MainModule_ChannelConfigProviderFactory;
import com.calravel.pma.feature.main.app.di.MainModule_RemoteFileStorageAccountDeletionFactory;
import com.calravel.pma.feature.main.app.di.MainModule_RemoteFileStorageRecordingsUploadFactory;
import com.calravel.pma.feature.main.app.di.MainModule_StationLayoutViewStoreFactory;
import com.calravel.pma.feature.main.data.AccountDeletionGoogleCloudFileStorageConfig;
import com.calravel.pma.feature.main.data.MessageRecordingGoogleCloudFileStorageConfig;
import com.calravel.pma.feature.main.data.SelectedChannelIdMem;
import com.calravel.pma.feature.main.enitity.AccountDeletionManager;
import com.calravel.pma.feature.main.gateway.AccountDeletionManagerImpl;
import com.calravel.pma.feature.main.interactor.AccountCheckDeletionStillProcessingUseCase;
import com.calravel.pma.feature.main.interactor.AccountDeleteUseCase;
import com.calravel.pma.feature.main.interactor.AccountGetCredentialsUseCase;
import com.calravel.pma.feature.main.interactor.AccountLogoutUseCase;
import com.calravel.pma.feature.main.interactor.CheckNotificationStatusUseCase;
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions;
import com.calravel.pma.feature.main.interactor.InformUserAboutTopicChangesUseCase;
import com.calravel.pma.feature.main.interactor.NotificationPermissionRequestPolicy;
import com.calravel.pma.feature.main.interactor.OnApplicationLaunchHook;
import com.calravel.pma.feature.main.interactor.Repo;
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo;
import com.calravel.pma.feature.main.interactor.SendAnalyticPmaNotificationAcceptedDeclinedUseCase;
import com.calravel.pma.feature.main.logic.AuthenticatedLoginDailyCheckUseCase;
import com.calravel.pma.feature.main.logic.AuthenticatedLoginExpirationCheckUseCase;
import com.calravel.pma.feature.main.logic.LoadSegmentUseCase;
import com.calravel.pma.feature.main.pres.FilterPanelViewModel;
import com.calravel.pma.feature.main.pres.FilterPanelViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.FilterPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.pres.FilterPanelViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.pres.LiveManualRefreshNotifier;
import com.calravel.pma.feature.main.pres.RssLoadingViewModel;
import com.calravel.pma.feature.main.pres.RssLoadingViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.RssLoadingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.pres.RssLoadingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel;
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.pres.StationLayoutsViewStore;
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel;
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel;
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.ArgumentsProvider;
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel;
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel;
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.MainActivityViewModel;
import com.calravel.pma.feature.main.presenter.MainActivityViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.MainActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.MainActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel;
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel;
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel;
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.main.view.AccountSettingsFragment;
import com.calravel.pma.feature.main.view.MainActivity;
import com.calravel.pma.feature.main.view.MainActivity_MembersInjector;
import com.calravel.pma.feature.main.view.MenuFragment;
import com.calravel.pma.feature.main.view.MenuFragment_MembersInjector;
import com.calravel.pma.feature.main.view.SegmentDetailsActivity;
import com.calravel.pma.feature.main.view.SegmentDetailsFragment;
import com.calravel.pma.feature.main.view.SegmentDetailsRssFragment;
import com.calravel.pma.feature.main.view.VideoPlayerActivity;
import com.calravel.pma.feature.main.view.VideoPlayerActivity_MembersInjector;
import com.calravel.pma.feature.main.view.WebActivity;
import com.calravel.pma.feature.main.view.WebFragment;
import com.calravel.pma.feature.main.view.live.FullWebViewPageFragment;
import com.calravel.pma.feature.main.view.live.LiveFragment;
import com.calravel.pma.feature.main.view.live.StationLayoutsFragment;
import com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity;
import com.calravel.pma.feature.messagerecording.logic.UploadRecordUseCase;
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel;
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel_HiltModules;
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment;
import com.calravel.pma.feature.messaging.data.TopicRepoImpl;
import com.calravel.pma.feature.messaging.interactor.TopicInteractor;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel_HiltModules;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.messaging.view.TopicListFragment;
import com.calravel.pma.feature.nowplaying.data.NpService;
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService;
import com.calravel.pma.feature.pbs.auth.SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory;
import com.calravel.pma.feature.pbs.auth.SingletonScopeProviders_ProvideHttpClientFactory;
import com.calravel.pma.feature.pbs.auth.data.PbsAuthFeatureConfiguration;
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl;
import com.calravel.pma.feature.pbs.auth.data.PbsUserProfileApiImpl;
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi;
import com.calravel.pma.feature.pbs.auth.logic.PbsLoginUseCase;
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase;
import com.calravel.pma.feature.pbs.mm.app.di.PresentationModule;
import com.calravel.pma.feature.pbs.mm.app.di.PresentationModule_ActivityFactory;
import com.calravel.pma.feature.pbs.mm.app.di.PresentationModule_PresenterFactory;
import com.calravel.pma.feature.pbs.mm.app.di.PresentationModule_ViewFactory;
import com.calravel.pma.feature.pbs.mm.logic.PassportConfig;
import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen;
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity;
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity_MembersInjector;
import com.calravel.pma.feature.pbs.passport.LoginActivity;
import com.calravel.pma.feature.pbs.passport.LoginActivity_MembersInjector;
import com.calravel.pma.feature.pbs.passport.PbsAuthCfgProvider_ProvidePbsAuthConfFactory;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.calravel.pma.feature.pbs.passport.PbsPassportManagerImpl;
import com.calravel.pma.feature.pbs.passport.assembly.PbsManagerModule_MvaultFactory;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;
import com.calravel.pma.feature.pbs.passport.logic.CheckMvaultUseCase;
import com.calravel.pma.feature.pbs.passport.logic.CheckPassportEveryDayUseCase;
import com.calravel.pma.feature.pbs.passport.logic.UpgradeToPidUseCase;
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager;
import com.calravel.pma.feature.player.Player;
import com.calravel.pma.feature.player.app.di.MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory;
import com.calravel.pma.feature.player.app.di.PlayerModule;
import com.calravel.pma.feature.player.app.di.PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory;
import com.calravel.pma.feature.player.app.di.PlayerModule_MediaUriMapperForAndroidxMedia1Factory;
import com.calravel.pma.feature.player.data.LivePlayerFactoryTypeStorage;
import com.calravel.pma.feature.player.data.PlayerImpl;
import com.calravel.pma.feature.player.gw.LocalPlayerClient;
import com.calravel.pma.feature.player.gw.PlayerCommandRouter;
import com.calravel.pma.feature.player.gw.PlayerCommandRouterImpl;
import com.calravel.pma.feature.player.gw.RoutingPlayerClient;
import com.calravel.pma.feature.player.gw.ServicePlayerClient;
import com.calravel.pma.feature.player.logic.ChangeLivePlayerUseCase;
import com.calravel.pma.feature.player.logic.LivePlayerFactoryTypeGateway;
import com.calravel.pma.feature.player.logic.SendImpressionOnAudioPrerollUseCase;
import com.calravel.pma.feature.player.pres.ExperimentalViewModel;
import com.calravel.pma.feature.player.pres.ExperimentalViewModel_HiltModules;
import com.calravel.pma.feature.player.pres.ExperimentalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.player.pres.ExperimentalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.player.pres.PlayerControlViewModel;
import com.calravel.pma.feature.player.pres.PlayerControlViewModel_HiltModules;
import com.calravel.pma.feature.player.pres.PlayerControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.player.pres.PlayerControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.player.pres.SeekBarViewModel;
import com.calravel.pma.feature.player.pres.SeekBarViewModel_HiltModules;
import com.calravel.pma.feature.player.pres.SeekBarViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.player.pres.SeekBarViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.player.service.common.MediaUriDispatcher;
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher;
import com.calravel.pma.feature.player.service.media1.ForegroundService;
import com.calravel.pma.feature.player.service.media1.ForegroundService_MembersInjector;
import com.calravel.pma.feature.player.service.media1.MediaService;
import com.calravel.pma.feature.player.service.media1.MediaService_MembersInjector;
import com.calravel.pma.feature.player.service.media1.MediaSessionHelper;
import com.calravel.pma.feature.player.ui.ExperimentalFragment;
import com.calravel.pma.feature.player.ui.PlayerControlFragment;
import com.calravel.pma.feature.player.ui.SeekBarFragment;
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager;
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl;
import com.calravel.pma.feature.registration.interactor.InteractorImpl;
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel;
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel_HiltModules;
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calravel.pma.feature.registration.view.RegistrationActivity;
import com.calravel.pma.feature.share.presenter.ShareLiveNavigationRequest;
import com.calravel.pma.feature.share.presenter.ShareSegmentNavigationRequest;
import com.calravel.pma.feature.share.presenter.ShareVideoNavigationRequest;
import com.calravel.pma.feature.share.view.ShareLiveNavigationHandler;
import com.calravel.pma.feature.share.view.ShareLiveNavigationHandler_Factory;
import com.calravel.pma.feature.share.view.ShareSegmentNavigationHandler;
import com.calravel.pma.feature.share.view.ShareVideoNavigationHandler;
import com.calravel.pma.feature.share.view.ShareVideoNavigationHandler_Factory;
import com.calravel.pra.app.cache.CacheDatabase;
import com.calravel.pra.app.cache.CacheRecordDao;
import com.calravel.pra.initialization.Initialization;
import com.calravel.pra.metrics.google.Analytics;
import com.calravel.rbm.RbmApi;
import com.calravel.rbm.api.RbmWebApi;
import com.calravel.service.StationsCacheService;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

public final class DaggerApp_HiltComponents_SingletonC {

    /**
     * The constructor is private and the class has no instance state, so the static builder()
     * method is the only way in.
     */
    private DaggerApp_HiltComponents_SingletonC() {
    }

    /**
     * Returns a fresh Builder on each call. Builders share no state, so two builders give two
     * independent singleton graphs, each with its own cached instances.
     */
    public static DaggerApp_HiltComponents_SingletonC.Builder builder() {
        return new DaggerApp_HiltComponents_SingletonC.Builder();
    }

    /**
     * Only ApplicationContextModule must be supplied. MainModule and PlayerModule are filled in by
     * build() when the caller leaves them out. Setters can be called in any order, or again to
     * replace a module, and each returns the builder for chaining.
     */
    public static final class Builder {

        /**
         * Source of the application Context. Every Context-taking binding in the graph reads it
         * through ApplicationContextModule_ProvideContextFactory from this module instance.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * Its methods create the channel config provider, the station layout view store, both
         * RemoteFileStorage bindings and the two bindings marked nullable (singleton cases 35, 39,
         * 43, 44, 51 and 53).
         */
        private MainModule mainModule;

        /**
         * Its methods create the media URI mapping and the MediaUriDispatcher, which are singleton
         * cases 28 and 27.
         */
        private PlayerModule playerModule;

        private Builder() {
        }

        public DaggerApp_HiltComponents_SingletonC.Builder applicationContextModule(
                ApplicationContextModule applicationContextModule) {
            // A null argument fails at once with NullPointerException instead of being stored. The
            // separate case where this setter is never called is reported by build().
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public DaggerApp_HiltComponents_SingletonC.Builder mainModule(
                MainModule mainModule) {
            // Same null rule as the other setters. A module set here replaces the default instance
            // that build() would otherwise create.
            this.mainModule = Preconditions.checkNotNull(mainModule);
            return this;
        }

        public DaggerApp_HiltComponents_SingletonC.Builder playerModule(
                PlayerModule playerModule) {
            this.playerModule = Preconditions.checkNotNull(playerModule);
            return this;
        }

        public App_HiltComponents.SingletonC build() {
            // Throws IllegalStateException naming ApplicationContextModule when
            // applicationContextModule() was never called, because the Context-dependent bindings
            // have no fallback source.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // MainModule and PlayerModule have no-argument constructors, so a caller that skips
            // their setters gets default instances. Reusing the same builder after build() keeps
            // those defaults in place.
            if (mainModule == null) {
                this.mainModule = new MainModule();
            }
            if (playerModule == null) {
                this.playerModule = new PlayerModule();
            }
            // Constructing SingletonCImpl assigns every singleton Provider field but builds none
            // of the bound objects. The first get() on a provider does that.
            return new DaggerApp_HiltComponents_SingletonC.SingletonCImpl(applicationContextModule, mainModule, playerModule);
        }
    }

    /**
     * Builds the retained-activity component, which sits under the singleton component and is the
     * parent of both the activity and ViewModel components. The singleton parent is fixed when the
     * builder is created, so only the SavedStateHandleHolder remains to be supplied.
     */
    private static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ActivityRetainedCBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public App_HiltComponents.ActivityRetainedC build() {
            // The holder is mandatory. build() throws IllegalStateException if
            // savedStateHandleHolder() was not called first.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Builds one activity component per Activity, linked to both the singleton and the
     * retained-activity components so that activity-level code can reach objects at either level.
     */
    private static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private Activity activity;

        private ActivityCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ActivityCBuilder activity(
                Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public App_HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Each activity component gets its own new PresentationModule. showActivity(), view()
            // and presenter() read that module, so it is never shared between two activities.
            return new DaggerApp_HiltComponents_SingletonC.ActivityCImpl(singletonCImpl, activityRetainedCImpl, new PresentationModule(), activity);
        }
    }

    /**
     * Builds a fragment component under a given activity component. The fragment is required. The
     * three ancestor components are passed down so that fragment injection can read
     * activity-scoped providers such as capabilityManagerProvider.
     */
    private static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.FragmentCBuilder fragment(
                Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public App_HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new DaggerApp_HiltComponents_SingletonC.FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Builds a component for a View hosted inside a fragment, carrying all four ancestor
     * components down the chain.
     */
    private static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private final DaggerApp_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl,
                DaggerApp_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ViewWithFragmentCBuilder view(
                View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public App_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new DaggerApp_HiltComponents_SingletonC.ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * Builds a component for a View attached directly to an activity, with no fragment in between,
     * so it carries three ancestors instead of four.
     */
    private static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public App_HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new DaggerApp_HiltComponents_SingletonC.ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Builds a ViewModel component. Its parents are the singleton and retained-activity
     * components, not an activity component, so ViewModels built here reach only objects from
     * those two levels plus their own SavedStateHandle.
     */
    private static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ViewModelCBuilder savedStateHandle(
                SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ViewModelCBuilder viewModelLifecycle(
                ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public App_HiltComponents.ViewModelC build() {
            // Both inputs are required. The SavedStateHandle is checked first, then the
            // ViewModelLifecycle, and IllegalStateException names whichever is missing first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new DaggerApp_HiltComponents_SingletonC.ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Builds one component per Service. Services hang directly off the singleton component, so
     * they see only application-wide objects.
     */
    private static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public DaggerApp_HiltComponents_SingletonC.ServiceCBuilder service(
                Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public App_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new DaggerApp_HiltComponents_SingletonC.ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Component for fragment-hosted views. It holds its ancestors but declares no bindings or
     * injection methods of its own.
     */
    private static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private final DaggerApp_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        ViewWithFragmentCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl,
                DaggerApp_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl,
                View viewParam) {

            this.singletonCImpl = singletonCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }
    }

    /**
     * Per-fragment component with no providers of its own. Everything it injects comes from the
     * activity component (capabilityManagerProvider) or the singleton component. For example, two
     * AlarmFragments in one activity receive the same CapabilityManager.
     */
    private static final class FragmentCImpl extends App_HiltComponents.FragmentC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private final DaggerApp_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl = this;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        FragmentCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityCImpl = activityCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;


        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
                ) {
            // Fragments reuse the activity's ViewModel factory path. A fragment therefore sees the
            // same 20 ViewModel keys, and its ViewModels come from a ViewModel component with the
            // same retained-activity parent.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder(
                ) {
            // Each call returns a new builder, and this fragment component is passed in as the
            // fourth ancestor.
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        /**
         * No members are set for this fragment. The same empty body is used for every fragment
         * below except AlarmFragment and MenuFragment.
         */
        @Override
        public void injectAccountSettingsFragment(
                AccountSettingsFragment accountSettingsFragment) {
        }

        @Override
        public void injectAlarmFragment(AlarmFragment alarmFragment) {
            // Delegates to the private helper that assigns the fields. AlarmFragment and
            // MenuFragment are the only fragments with such helpers in this component.
            injectAlarmFragment2(alarmFragment);
        }

        @Override
        public void injectAlarmToggleFragment(AlarmToggleFragment alarmToggleFragment) {
        }

        @Override
        public void injectExperimentalFragment(ExperimentalFragment experimentalFragment) {
        }

        @Override
        public void injectFullWebViewPageFragment(
                FullWebViewPageFragment fullWebViewPageFragment) {
        }

        @Override
        public void injectLiveFragment(LiveFragment liveFragment) {
        }

        @Override
        public void injectLoginFragment(LoginFragment loginFragment) {
        }

        @Override
        public void injectMenuFragment(MenuFragment menuFragment) {
            injectMenuFragment2(menuFragment);
        }

        @Override
        public void injectMessageRecordingFragment(
                MessageRecordingFragment messageRecordingFragment) {
        }

        @Override
        public void injectPlayerControlFragment(PlayerControlFragment playerControlFragment) {
        }

        @Override
        public void injectSeekBarFragment(SeekBarFragment seekBarFragment) {
        }

        @Override
        public void injectSegmentDetailsFragment(SegmentDetailsFragment segmentDetailsFragment) {
        }

        @Override
        public void injectSegmentDetailsRssFragment(
                SegmentDetailsRssFragment segmentDetailsRssFragment) {
        }

        @Override
        public void injectSleepTimerToggleFragment(
                SleepTimerToggleFragment sleepTimerToggleFragment) {
        }

        @Override
        public void injectStationLayoutsFragment(
                StationLayoutsFragment stationLayoutsFragment) {
        }

        @Override
        public void injectTopicListFragment(TopicListFragment topicListFragment) {
        }

        @Override
        public void injectWebFragment(WebFragment webFragment) {
        }

        private AlarmFragment injectAlarmFragment2(AlarmFragment instance) {
            // capabilityManagerProvider is cached per activity component through DoubleCheck.
            // Every AlarmFragment in one activity receives a shared CapabilityManager, while
            // another activity gets a different one.
            AlarmFragment_MembersInjector.injectCapabilityManager(instance, activityCImpl.capabilityManagerProvider.get());
            return instance;
        }

        private MenuFragment injectMenuFragment2(MenuFragment instance) {
            // Navigation and Player come from cached singleton providers. Every MenuFragment gets
            // the same AppNavigation and Player that App and VideoPlayerActivity receive.
            MenuFragment_MembersInjector.injectNavigation(instance, singletonCImpl.provideAppNavigationProvider.get());

            MenuFragment_MembersInjector.injectPlayer(instance, singletonCImpl.bindPlayerProvider.get());
            return instance;
        }
    }

    /**
     * Component for views attached directly to an activity. Like the fragment-view component, it
     * adds no bindings and no injection methods.
     */
    private static final class ViewCImpl extends App_HiltComponents.ViewC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ViewCImpl viewCImpl = this;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        ViewCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityCImpl = activityCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;


        }
    }

    /**
     * Per-activity component. It owns one cached binding, CapabilityManager, and exposes the
     * ViewModel factory used by activities and their fragments. It runs field injection for each
     * BaseActivity subclass and builds the ShowActivity presenter chain and the login-related use
     * cases afresh on every call.
     */
    private static final class ActivityCImpl extends App_HiltComponents.ActivityC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl = this;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Fresh per component (see ActivityCBuilder.build). showActivity(), view() and presenter()
         * read it together with the activity field.
         */
        private final PresentationModule presentationModule;

        private final Activity activity;

        /**
         * Assigned by initialize() during construction. It is package-private so FragmentCImpl can
         * read it directly when injecting AlarmFragment.
         */
        Provider<CapabilityManager> capabilityManagerProvider;

        ActivityCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                PresentationModule presentationModuleParam, Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.presentationModule = presentationModuleParam;
            this.activity = activityParam;

            // initialize() must run in the constructor, before the component is handed out.
            // Injection helpers and child fragment components read capabilityManagerProvider and
            // would find a null field otherwise.
            initialize(presentationModuleParam, activityParam);

        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Builds a new map on each call, keyed by the 20 ViewModel class names as strings.
            // LazyClassKeyMap compares these against a Class's name at lookup time, so the
            // ViewModel classes are not loaded just to build the keys. The same 20 names key
            // getHiltViewModelMap in ViewModelCImpl, which supplies the matching providers.
            return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(20).put(AccountSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountSettingsViewModel_HiltModules.KeyModule.provide()).put(AlarmToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AlarmToggleViewModel_HiltModules.KeyModule.provide()).put(ExperimentalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExperimentalViewModel_HiltModules.KeyModule.provide()).put(FilterPanelViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FilterPanelViewModel_HiltModules.KeyModule.provide()).put(LiveFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LiveFragmentViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(LogoPledgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LogoPledgeViewModel_HiltModules.KeyModule.provide()).put(MainActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainActivityViewModel_HiltModules.KeyModule.provide()).put(MessageRecordingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MessageRecordingViewModel_HiltModules.KeyModule.provide()).put(PlayerControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlayerControlViewModel_HiltModules.KeyModule.provide()).put(RegistrationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RegistrationViewModel_HiltModules.KeyModule.provide()).put(RssLoadingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RssLoadingViewModel_HiltModules.KeyModule.provide()).put(SeekBarViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SeekBarViewModel_HiltModules.KeyModule.provide()).put(SegmentDetailsActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SegmentDetailsActivityViewModel_HiltModules.KeyModule.provide()).put(SegmentDetailsRssViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SegmentDetailsRssViewModel_HiltModules.KeyModule.provide()).put(SegmentDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SegmentDetailsViewModel_HiltModules.KeyModule.provide()).put(SleepTimerToggleViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SleepTimerToggleViewModel_HiltModules.KeyModule.provide()).put(StationLayoutsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, StationLayoutsViewModel_HiltModules.KeyModule.provide()).put(TopicListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TopicListViewModel_HiltModules.KeyModule.provide()).put(VideoPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VideoPlayerViewModel_HiltModules.KeyModule.provide()).build());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final PresentationModule presentationModuleParam,
                final Activity activityParam) {
            // DoubleCheck makes CapabilityManager a single instance per activity component. Id 0
            // selects the only case in this component's SwitchingProvider.
            this.capabilityManagerProvider = DoubleCheck.provider(new SwitchingProvider<CapabilityManager>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0));
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory(
                ) {
            // Creates a new factory object on every call, with a fresh key map and a fresh
            // ViewModelCBuilder. That builder still needs a SavedStateHandle and a
            // ViewModelLifecycle before it can build anything.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Returns an unconfigured builder tied to the same singleton and retained-activity
            // parents as the factory path above.
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Every fragment gets a new FragmentCBuilder that carries this activity component.
            // That is how fragment injection reaches this component's cached CapabilityManager.
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectBaseActivity(BaseActivity baseActivity) {
            // All activity injection methods follow one shape. The override delegates to a private
            // helper that first sets the three BaseActivity members and then any members specific
            // to the subclass.
            injectBaseActivity2(baseActivity);
        }

        @Override
        public void injectMainActivity(MainActivity mainActivity) {
            injectMainActivity2(mainActivity);
        }

        @Override
        public void injectSegmentDetailsActivity(SegmentDetailsActivity segmentDetailsActivity) {
            injectSegmentDetailsActivity2(segmentDetailsActivity);
        }

        @Override
        public void injectVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity) {
            injectVideoPlayerActivity2(videoPlayerActivity);
        }

        @Override
        public void injectWebActivity(WebActivity webActivity) {
            injectWebActivity2(webActivity);
        }

        @Override
        public void injectProgramDetailsActivity(ProgramDetailsActivity programDetailsActivity) {
            injectProgramDetailsActivity2(programDetailsActivity);
        }

        @Override
        public PbsMmApi pbsMmGateway() {
            // pbsMmGateway() and pbsMm() both delegate to the singleton's pbsMm(). That method is
            // not cached and runs its factory on each call, using the shared, cached
            // PbsMmApiDependencies.
            return singletonCImpl.pbsMm();
        }

        @Override
        public PassportConfig pbsPassportConfig() {
            // PassportConfig is cached in the singleton component, so every activity sees the same
            // instance.
            return singletonCImpl.providePassportConfigProvider.get();
        }

        @Override
        public PbsMmApi pbsMm() {
            return singletonCImpl.pbsMm();
        }

        @Override
        public void injectShowActivity(ShowActivity showActivity) {
            injectShowActivity2(showActivity);
        }

        @Override
        public void injectLoginActivity(LoginActivity loginActivity) {
            injectLoginActivity2(loginActivity);
        }

        @Override
        public void injectRegistrationActivity(RegistrationActivity registrationActivity) {
            injectRegistrationActivity2(registrationActivity);
        }

        private BaseActivity injectBaseActivity2(BaseActivity instance) {
            // All three members come from singleton providers, so every activity shares one
            // AlarmService, one MetricsModel and one Model. The first get() on each builds it if
            // nothing earlier asked for it.
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            // provideModelProvider is the DoubleCheck alias over the ModelImpl SwitchingProvider,
            // so Model always resolves to one shared ModelImpl.
            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            return instance;
        }

        private MainActivity injectMainActivity2(MainActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            // MainActivity receives the PbsSsoApiImpl from singleton case 44, which is produced
            // through MainModule and marked nullable. LoginActivity gets the directly constructed
            // case 45 instance instead. The two providers are cached separately, so the objects
            // are distinct.
            MainActivity_MembersInjector.injectSetPbsSsoApiImpl$pma_coloradoPRRelease(instance, singletonCImpl.providePbsSsoApiImplNullableProvider.get());

            return instance;
        }

        private SegmentDetailsActivity injectSegmentDetailsActivity2(
                SegmentDetailsActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            return instance;
        }

        private VideoPlayerActivity injectVideoPlayerActivity2(VideoPlayerActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            // VideoPlayerActivity shares the singleton PbsPassportManager and Player with App,
            // MenuFragment and the ViewModels.
            VideoPlayerActivity_MembersInjector.injectPbsPassportManager(instance, singletonCImpl.pbsPassportManagerProvider.get());

            VideoPlayerActivity_MembersInjector.injectPlayer(instance, singletonCImpl.bindPlayerProvider.get());

            return instance;
        }

        private WebActivity injectWebActivity2(WebActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            return instance;
        }

        private ProgramDetailsActivity injectProgramDetailsActivity2(
                ProgramDetailsActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            return instance;
        }

        private ShowActivity injectShowActivity2(ShowActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            // presenter() builds a new chain on each call. It asks the PresentationModule for the
            // ShowActivity from the stored Activity, turns that into the view, and builds the
            // presenter from the view. The presenter set here therefore belongs to this activity
            // component alone.
            ShowActivity_MembersInjector.injectMPresenter(instance, presenter());
            return instance;
        }

        private LoginActivity injectLoginActivity2(LoginActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());

            LoginActivity_MembersInjector.injectPbsPassportManager(instance, singletonCImpl.pbsPassportManagerProvider.get());

            // LoginActivity gets the case 45 PbsSsoApiImpl. pbsLogoutUseCase() and
            // pbsLoginUseCase(), injected next, are built on that same cached object, so all three
            // act on one PbsSsoApiImpl.
            LoginActivity_MembersInjector.injectPbsSsoApiImpl(instance, singletonCImpl.pbsSsoApiImplProvider.get());

            // pbsLogoutUseCase(), pbsLoginUseCase() and checkMvaultUseCase() are not cached. Each
            // call creates a new use-case object around the shared singletons.
            LoginActivity_MembersInjector.injectPbsLogoutUseCase(instance, pbsLogoutUseCase());

            LoginActivity_MembersInjector.injectPbsLoginUseCase(instance, pbsLoginUseCase());

            LoginActivity_MembersInjector.injectCheckMvaultUseCase(instance, checkMvaultUseCase());
            return instance;
        }

        /**
         * Only the three BaseActivity members are set for RegistrationActivity.
         */
        private RegistrationActivity injectRegistrationActivity2(RegistrationActivity instance) {
            BaseActivity_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());

            BaseActivity_MembersInjector.injectMetricsModel(instance, singletonCImpl.provideMetricsProvider.get());

            BaseActivity_MembersInjector.injectModel(instance, singletonCImpl.provideModelProvider.get());
            return instance;
        }

        ShowActivity showActivity() {
            // Nothing caches this. The module is asked again on each call, using the Activity
            // captured by ActivityCBuilder.
            return PresentationModule_ActivityFactory.activity(presentationModule, activity);
        }

        /**
         * Requests the view from the module on every call, passing whatever showActivity() returns
         * at that moment.
         */
        ShowScreen.View view() {
            return PresentationModule_ViewFactory.view(presentationModule, showActivity());
        }

        /**
         * Calls view(), which calls showActivity(), so one presenter() call walks the whole
         * three-step chain once.
         */
        ShowScreen.Presenter presenter() {
            return PresentationModule_PresenterFactory.presenter(presentationModule, view());
        }

        /**
         * Built directly on the singleton case 45 PbsSsoApiImpl, with a new use case on each call.
         */
        PbsLogoutUseCase pbsLogoutUseCase() {
            return new PbsLogoutUseCase(singletonCImpl.pbsSsoApiImplProvider.get());
        }

        /**
         * Combines the case 45 PbsSsoApiImpl with PbsUserProfileApi. The latter is the cached
         * alias over PbsUserProfileApiImpl, singleton case 46.
         */
        PbsLoginUseCase pbsLoginUseCase() {
            return new PbsLoginUseCase(singletonCImpl.pbsSsoApiImplProvider.get(), singletonCImpl.pbsUserProfileApiProvider.get());
        }

        /**
         * Wraps the singleton PbsPassportManager, which is the cached alias over
         * PbsPassportManagerImpl (case 11).
         */
        CheckMvaultUseCase checkMvaultUseCase() {
            return new CheckMvaultUseCase(singletonCImpl.pbsPassportManagerProvider.get());
        }

        /**
         * A single provider class for this component's bindings, chosen by id. It carries the
         * activity component as well, though its only case reads just the singleton.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

            private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

            private final DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

            private final int id;

            SwitchingProvider(
                    DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                    DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                    DaggerApp_HiltComponents_SingletonC.ActivityCImpl activityCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.activityCImpl = activityCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // com.calravel.pma.core.permissions.ui.CapabilityManager
                    // Builds CapabilityManager on the singleton CapabilityChecker, which is the
                    // cached alias over AndroidCapabilityChecker (singleton case 48).
                    return (T) new CapabilityManager(singletonCImpl.bindCapabilityCheckerProvider.get());

                    // initialize() passes only id 0. Any other id means the switch and
                    // initialize() disagree, so it fails fast with an AssertionError carrying the
                    // id.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Per-ViewModel component. It creates any of the 20 ViewModels on request and caches three
     * bindings for its own lifetime: Config and the two ArgumentsProvider instances, which read
     * the SavedStateHandle given to this component. The use-case methods here are not cached and
     * build new objects on each call.
     */
    private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ViewModelCImpl viewModelCImpl = this;

        /**
         * Read by SwitchingProvider cases 9, 17, 19 and 22. MessageRecordingViewModel,
         * StationLayoutsViewModel and both ArgumentsProviders therefore see the saved state of the
         * ViewModel being created.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * The ViewModel provider fields are plain SwitchingProviders with no DoubleCheck, so each
         * get() builds a new ViewModel. For example, two calls to
         * alarmToggleViewModelProvider.get() return two AlarmToggleViewModel objects that still
         * share one singleton AlarmService.
         */
        Provider<AccountSettingsViewModel> accountSettingsViewModelProvider;

        Provider<AlarmToggleViewModel> alarmToggleViewModelProvider;

        Provider<ExperimentalViewModel> experimentalViewModelProvider;

        Provider<FilterPanelViewModel> filterPanelViewModelProvider;

        Provider<LiveFragmentViewModel> liveFragmentViewModelProvider;

        Provider<LoginViewModel> loginViewModelProvider;

        Provider<LogoPledgeViewModel> logoPledgeViewModelProvider;

        Provider<MainActivityViewModel> mainActivityViewModelProvider;

        Provider<MessageRecordingViewModel> messageRecordingViewModelProvider;

        Provider<PlayerControlViewModel> playerControlViewModelProvider;

        Provider<RegistrationViewModel> registrationViewModelProvider;

        Provider<RssLoadingViewModel> rssLoadingViewModelProvider;

        Provider<SeekBarViewModel> seekBarViewModelProvider;

        Provider<SegmentDetailsActivityViewModel> segmentDetailsActivityViewModelProvider;

        Provider<SegmentDetailsRssViewModel> segmentDetailsRssViewModelProvider;

        Provider<SegmentDetailsViewModel> segmentDetailsViewModelProvider;

        Provider<SleepTimerToggleViewModel> sleepTimerToggleViewModelProvider;

        Provider<StationLayoutsViewModel> stationLayoutsViewModelProvider;

        Provider<TopicListViewModel> topicListViewModelProvider;

        Provider<VideoPlayerViewModel> videoPlayerViewModelProvider;

        /**
         * Wrapped in DoubleCheck by initialize(), so there is one Config per ViewModel component.
         * selectAuthImplementationUseCase() and every paidMembershipProApiImpl() call read this
         * same instance.
         */
        Provider<Config> configProvider;

        /**
         * ArgumentsProvider is bound for two argument types. The two fields keep separately cached
         * instances, each wrapping the same SavedStateHandle.
         */
        Provider<ArgumentsProvider<SegmentDetailsViewModel.Arguments>> argumentsProvider;

        Provider<ArgumentsProvider<VideoPlayerActivity.Arguments>> argumentsProvider2;

        ViewModelCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandleParam;

            // initialize() assigns every provider field before the component is used.
            // SwitchingProvider reads sibling fields such as configProvider only when get() runs,
            // so those fields must be non-null by then.
            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        AccountDeleteUseCase accountDeleteUseCase() {
            // Wraps the singleton AccountDeletionManager, which is the cached alias over
            // AccountDeletionManagerImpl (singleton case 34).
            return new AccountDeleteUseCase(singletonCImpl.accountDeletionManagerProvider.get());
        }

        AccountGetCredentialsUseCase accountGetCredentialsUseCase() {
            // AccountGetCredentialsUseCase and AccountLogoutUseCase below both wrap the same
            // shared Model, each as a new object per call.
            return new AccountGetCredentialsUseCase(singletonCImpl.provideModelProvider.get());
        }

        AccountLogoutUseCase accountLogoutUseCase() {
            return new AccountLogoutUseCase(singletonCImpl.provideModelProvider.get());
        }

        ChangeAlarmTimeUseCase changeAlarmTimeUseCase() {
            return new ChangeAlarmTimeUseCase(singletonCImpl.providesAlarmServiceProvider.get());
        }

        ChangeLivePlayerUseCase changeLivePlayerUseCase() {
            return new ChangeLivePlayerUseCase(singletonCImpl.bindPlayerTypeGatewayProvider.get());
        }

        /**
         * Constructed on each call from the application Context. Only case 6 calls it, and
         * configProvider caches that result.
         */
        ConfigProviderFromResources configProviderFromResources() {
            return new ConfigProviderFromResources(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
        }

        SelectAuthImplementationUseCase selectAuthImplementationUseCase() {
            // Reads the cached Config, so repeated calls in one component give new use cases over
            // one Config.
            return new SelectAuthImplementationUseCase(configProvider.get());
        }

        /**
         * A new PaidMembershipProApiImpl per call. authorizeUserUseCase() and
         * dailyCheckAuthorizationStatusUseCase() each get their own, but both share the cached
         * Config.
         */
        PaidMembershipProApiImpl paidMembershipProApiImpl() {
            return new PaidMembershipProApiImpl(configProvider.get());
        }

        AuthorizeUserUseCase authorizeUserUseCase() {
            // Pairs the singleton PersistentStorage with a fresh PaidMembershipProApiImpl.
            // logoutUseCase() and the singleton's getAuthorizedUserUseCase() read the same
            // PersistentStorage.
            return new AuthorizeUserUseCase(singletonCImpl.persistentStorageProvider.get(), paidMembershipProApiImpl());
        }

        LogoutUseCase logoutUseCase() {
            return new LogoutUseCase(singletonCImpl.persistentStorageProvider.get());
        }

        InformUserAboutTopicChangesUseCase informUserAboutTopicChangesUseCase() {
            // Combines the singleton CloudMessaging with the singleton SettingsProvider. Only
            // MainActivityViewModel (case 8) asks for it.
            return new InformUserAboutTopicChangesUseCase(singletonCImpl.provideCloudMessagingProvider.get(), singletonCImpl.provideSettingsProvider.get());
        }

        UpgradeToPidUseCase upgradeToPidUseCase() {
            // Shares the singleton MvaultImpl with PbsPassportManagerImpl, which is also built
            // from mvaultProvider.
            return new UpgradeToPidUseCase(singletonCImpl.provideSettingsProvider.get(), singletonCImpl.mvaultProvider.get());
        }

        CheckPassportEveryDayUseCase checkPassportEveryDayUseCase() {
            // Receives the PbsLogoutUseCase from singleton case 51, which is built on the nullable
            // case 44 PbsSsoApiImpl. This differs from the activity-level pbsLogoutUseCase(),
            // which uses case 45. It also gets a new UpgradeToPidUseCase.
            return new CheckPassportEveryDayUseCase(singletonCImpl.provideSettingsProvider.get(), singletonCImpl.mvaultProvider.get(), singletonCImpl.pbsPassportManagerProvider.get(), upgradeToPidUseCase(), singletonCImpl.providePbsSsoLogoutNullableProvider.get());
        }

        SendAnalyticPmaNotificationAcceptedDeclinedUseCase sendAnalyticPmaNotificationAcceptedDeclinedUseCase(
                ) {
            return new SendAnalyticPmaNotificationAcceptedDeclinedUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAnalyticsProvider.get());
        }

        NotificationPermissionRequestPolicy notificationPermissionRequestPolicy() {
            // Repo is created afresh by the singleton component on each call, around the shared
            // SettingsProvider.
            return new NotificationPermissionRequestPolicy(singletonCImpl.repo());
        }

        CheckNotificationStatusUseCase checkNotificationStatusUseCase() {
            // Builds a small tree. The analytics use case and the permission policy are new
            // objects, while the Context, CapabilityChecker, Analytics and SettingsProvider
            // beneath them are singletons.
            return new CheckNotificationStatusUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindCapabilityCheckerProvider.get(), sendAnalyticPmaNotificationAcceptedDeclinedUseCase(), notificationPermissionRequestPolicy());
        }

        AuthenticatedLoginExpirationCheckUseCase authenticatedLoginExpirationCheckUseCase(
                ) {
            // Takes the application Context and the shared SettingsProvider, with a new use case
            // per call.
            return new AuthenticatedLoginExpirationCheckUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSettingsProvider.get());
        }

        DailyCheckAuthorizationStatusUseCase dailyCheckAuthorizationStatusUseCase() {
            // Uses a new GetAuthorizedUserUseCase from the singleton component, a new
            // PaidMembershipProApiImpl and a new LogoutUseCase. Only the PersistentStorage and
            // Config underneath are shared.
            return new DailyCheckAuthorizationStatusUseCase(singletonCImpl.getAuthorizedUserUseCase(), paidMembershipProApiImpl(), logoutUseCase());
        }

        AuthenticatedLoginDailyCheckUseCase authenticatedLoginDailyCheckUseCase() {
            // Takes the application Context plus selectAuthImplementationUseCase() and
            // dailyCheckAuthorizationStatusUseCase(), which are rebuilt on every call.
            return new AuthenticatedLoginDailyCheckUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), selectAuthImplementationUseCase(), dailyCheckAuthorizationStatusUseCase());
        }

        UploadRecordUseCase uploadRecordUseCase() {
            // Wraps the recordings-upload RemoteFileStorage (singleton case 53), not the
            // account-deletion one (case 35).
            return new UploadRecordUseCase(singletonCImpl.remoteFileStorageRecordingsUploadProvider.get());
        }

        CountSegmentShareMenuOptions countSegmentShareMenuOptions() {
            // Built from the application Context alone. PlayerControlViewModel and
            // SegmentDetailsViewModel each get their own instance.
            return new CountSegmentShareMenuOptions(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
        }

        TopicInteractor topicInteractor() {
            // TopicRepoImpl comes from the singleton's topicRepoImpl(), which is not cached. Each
            // TopicInteractor therefore has its own repo over the shared AppDatabase.
            return new TopicInteractor(singletonCImpl.provideCloudMessagingProvider.get(), singletonCImpl.topicRepoImpl());
        }

        /**
         * Assignment order here does not change results, because a SwitchingProvider looks up
         * other fields only when get() runs. What matters is that each id matches its case in
         * SwitchingProvider.get(). Config and the two argument providers sit next to the
         * ViewModels that need them.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.accountSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.alarmToggleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.experimentalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            this.filterPanelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            this.liveFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            // Config (id 6) is wrapped in DoubleCheck here, like the two argument providers.
            // LoginViewModel (id 5) and its use cases read this cached instance.
            this.configProvider = DoubleCheck.provider(new SwitchingProvider<Config>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6));
            this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            this.logoPledgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            this.messageRecordingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            this.playerControlViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            this.registrationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            this.rssLoadingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            this.seekBarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            this.segmentDetailsActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            this.segmentDetailsRssViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            // Id 17 feeds SegmentDetailsViewModel (id 16). Caching it means repeated gets within
            // one component return one ArgumentsProvider.
            this.argumentsProvider = DoubleCheck.provider(new SwitchingProvider<ArgumentsProvider<SegmentDetailsViewModel.Arguments>>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17));
            this.segmentDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            this.sleepTimerToggleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            this.stationLayoutsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            this.topicListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            this.argumentsProvider2 = DoubleCheck.provider(new SwitchingProvider<ArgumentsProvider<VideoPlayerActivity.Arguments>>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22));
            this.videoPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Builds a new map on each call, from class-name keys to the 20 uncached ViewModel
            // providers. The raw Provider casts widen each typed provider to Provider<ViewModel>.
            // It lists the same 20 names as getViewModelKeys in ActivityCImpl.
            return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(20).put(AccountSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) accountSettingsViewModelProvider)).put(AlarmToggleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) alarmToggleViewModelProvider)).put(ExperimentalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) experimentalViewModelProvider)).put(FilterPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) filterPanelViewModelProvider)).put(LiveFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) liveFragmentViewModelProvider)).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loginViewModelProvider)).put(LogoPledgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) logoPledgeViewModelProvider)).put(MainActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mainActivityViewModelProvider)).put(MessageRecordingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) messageRecordingViewModelProvider)).put(PlayerControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) playerControlViewModelProvider)).put(RegistrationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) registrationViewModelProvider)).put(RssLoadingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) rssLoadingViewModelProvider)).put(SeekBarViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) seekBarViewModelProvider)).put(SegmentDetailsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) segmentDetailsActivityViewModelProvider)).put(SegmentDetailsRssViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) segmentDetailsRssViewModelProvider)).put(SegmentDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) segmentDetailsViewModelProvider)).put(SleepTimerToggleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sleepTimerToggleViewModelProvider)).put(StationLayoutsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) stationLayoutsViewModelProvider)).put(TopicListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) topicListViewModelProvider)).put(VideoPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) videoPlayerViewModelProvider)).build());
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Returns an empty map, so no ViewModel in this component is created through an
            // assisted factory.
            return ImmutableMap.<Class<?>, Object>of();
        }

        private AlarmToggleViewModel injectAlarmToggleViewModel(AlarmToggleViewModel instance) {
            // AlarmToggleViewModel gets ChangeAlarmTimeUseCase through its constructor and
            // AlarmService through this field. Both end up using the same singleton AlarmService.
            AlarmToggleViewModel_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());
            return instance;
        }

        private SleepTimerToggleViewModel injectSleepTimerToggleViewModel(
                SleepTimerToggleViewModel instance) {
            // SleepTimerToggleViewModel is built by a no-argument factory, so its AlarmService
            // arrives only through this field injection after construction.
            SleepTimerToggleViewModel_MembersInjector.injectAlarmService(instance, singletonCImpl.providesAlarmServiceProvider.get());
            return instance;
        }

        /**
         * Creates every binding of the ViewModel component by id. Cases that need component-level
         * bindings go through viewModelCImpl, so a provider always uses the SavedStateHandle of
         * the component that created it.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

            private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

            private final DaggerApp_HiltComponents_SingletonC.ViewModelCImpl viewModelCImpl;

            private final int id;

            SwitchingProvider(
                    DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                    DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                    DaggerApp_HiltComponents_SingletonC.ViewModelCImpl viewModelCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // com.calravel.pma.feature.main.presenter.AccountSettingsViewModel
                    // Each of the three use cases passed in is a new object, wrapping the
                    // singleton AccountDeletionManager or Model.
                    return (T) new AccountSettingsViewModel(viewModelCImpl.accountDeleteUseCase(), viewModelCImpl.accountGetCredentialsUseCase(), viewModelCImpl.accountLogoutUseCase());

                    case 1: // com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel
                    return (T) viewModelCImpl.injectAlarmToggleViewModel(AlarmToggleViewModel_Factory.newInstance(viewModelCImpl.changeAlarmTimeUseCase()));

                    case 2: // com.calravel.pma.feature.player.pres.ExperimentalViewModel
                    return (T) new ExperimentalViewModel(viewModelCImpl.changeLivePlayerUseCase());

                    case 3: // com.calravel.pma.feature.main.pres.FilterPanelViewModel
                    // FilterPanelViewModel, RssLoadingViewModel and StationLayoutsViewModel all
                    // receive the same singleton StationLayoutsViewStore instance.
                    return (T) new FilterPanelViewModel(singletonCImpl.stationLayoutViewStoreProvider.get());

                    case 4: // com.calravel.pma.feature.main.presenter.LiveFragmentViewModel
                    // LiveFragmentViewModel and StationLayoutsViewModel share the singleton
                    // LiveManualRefreshNotifier and StationService.
                    return (T) new LiveFragmentViewModel(singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.liveManualRefreshNotifierProvider.get());

                    case 5: // com.calravel.pma.feature.login.pres.LoginViewModel
                    // Mixes shared and fresh dependencies. Model and SettingsProvider are
                    // singletons. The auth-selection, authorize and logout use cases are new per
                    // call, and GetAuthorizedUserUseCase comes uncached from the singleton
                    // component.
                    return (T) new LoginViewModel(singletonCImpl.provideModelProvider.get(), singletonCImpl.provideSettingsProvider.get(), viewModelCImpl.selectAuthImplementationUseCase(), viewModelCImpl.authorizeUserUseCase(), singletonCImpl.getAuthorizedUserUseCase(), viewModelCImpl.logoutUseCase());

                    case 6: // com.calravel.pma.feature.authpaidmembershippro.entity.Config
                    // Reached only through configProvider, so this case runs at most once per
                    // ViewModel component.
                    return (T) Providers_ConfigFactory.config(viewModelCImpl.configProviderFromResources());

                    case 7: // com.calravel.pma.feature.main.presenter.LogoPledgeViewModel
                    return (T) new LogoPledgeViewModel(singletonCImpl.selectedChannelIdRepoProvider.get(), singletonCImpl.channelConfigProvider.get());

                    case 8: // com.calravel.pma.feature.main.presenter.MainActivityViewModel
                    // Seven arguments. Five are use cases rebuilt on each call, and two are shared
                    // singletons: SelectedChannelIdRepo and ChannelConfigProvider.
                    return (T) new MainActivityViewModel(viewModelCImpl.informUserAboutTopicChangesUseCase(), viewModelCImpl.checkPassportEveryDayUseCase(), viewModelCImpl.checkNotificationStatusUseCase(), viewModelCImpl.authenticatedLoginExpirationCheckUseCase(), singletonCImpl.selectedChannelIdRepoProvider.get(), singletonCImpl.channelConfigProvider.get(), viewModelCImpl.authenticatedLoginDailyCheckUseCase());

                    case 9: // com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel
                    // Receives the application Context, not an Activity, and takes this
                    // component's SavedStateHandle directly rather than through an
                    // ArgumentsProvider.
                    return (T) new MessageRecordingViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.uploadRecordUseCase(), viewModelCImpl.savedStateHandle);

                    case 10: // com.calravel.pma.feature.player.pres.PlayerControlViewModel
                    // Player, SelectedChannelIdRepo, StationService and ChannelConfigProvider are
                    // singletons shared with other ViewModels. CountSegmentShareMenuOptions is new
                    // on each call.
                    return (T) new PlayerControlViewModel(singletonCImpl.bindPlayerProvider.get(), singletonCImpl.selectedChannelIdRepoProvider.get(), singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.channelConfigProvider.get(), viewModelCImpl.countSegmentShareMenuOptions());

                    case 11: // com.calravel.pma.feature.registration.presenter.RegistrationViewModel
                    // InteractorImpl is rebuilt by the singleton component on every call, around
                    // SettingsProvider, RbmApi and AppUidProvider.
                    return (T) new RegistrationViewModel(singletonCImpl.interactorImpl());

                    case 12: // com.calravel.pma.feature.main.pres.RssLoadingViewModel
                    return (T) new RssLoadingViewModel(singletonCImpl.stationLayoutViewStoreProvider.get(), singletonCImpl.provideModelProvider.get());

                    case 13: // com.calravel.pma.feature.player.pres.SeekBarViewModel
                    // Reads the same singleton Player, SelectedChannelIdRepo and
                    // ChannelConfigProvider as PlayerControlViewModel.
                    return (T) new SeekBarViewModel(singletonCImpl.bindPlayerProvider.get(), singletonCImpl.selectedChannelIdRepoProvider.get(), singletonCImpl.channelConfigProvider.get());

                    case 14: // com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel
                    return (T) new SegmentDetailsActivityViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindPlayerProvider.get());

                    case 15: // com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel
                    return (T) new SegmentDetailsRssViewModel();

                    case 16: // com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel
                    // Uses the cached argumentsProvider (id 17), so the arguments come from this
                    // component's SavedStateHandle.
                    return (T) new SegmentDetailsViewModel(viewModelCImpl.argumentsProvider.get(), viewModelCImpl.countSegmentShareMenuOptions());

                    case 17: // com.calravel.pma.feature.main.presenter.ArgumentsProvider<com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel.Arguments>
                    // Wraps the SavedStateHandle for SegmentDetailsViewModel.Arguments. Case 22
                    // does the same for VideoPlayerActivity.Arguments with a separate instance.
                    return (T) new ArgumentsProvider<SegmentDetailsViewModel.Arguments>(viewModelCImpl.savedStateHandle);

                    case 18: // com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel
                    return (T) viewModelCImpl.injectSleepTimerToggleViewModel(SleepTimerToggleViewModel_Factory.newInstance());

                    case 19: // com.calravel.pma.feature.main.pres.StationLayoutsViewModel
                    // Eight arguments: seven singletons plus this component's SavedStateHandle.
                    // loadSegmentUseCaseProvider is the singleton LoadSegmentUseCase built on
                    // Model.
                    return (T) new StationLayoutsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideModelProvider.get(), singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.loadSegmentUseCaseProvider.get(), singletonCImpl.stationLayoutViewStoreProvider.get(), singletonCImpl.liveManualRefreshNotifierProvider.get(), singletonCImpl.channelConfigProvider.get(), viewModelCImpl.savedStateHandle);

                    case 20: // com.calravel.pma.feature.messaging.presenter.TopicListViewModel
                    return (T) new TopicListViewModel(viewModelCImpl.topicInteractor());

                    case 21: // com.calravel.pma.feature.main.pres.VideoPlayerViewModel
                    // Reads the cached argumentsProvider2 (id 22), the
                    // VideoPlayerActivity.Arguments variant.
                    return (T) new VideoPlayerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.argumentsProvider2.get());

                    case 22: // com.calravel.pma.feature.main.presenter.ArgumentsProvider<com.calravel.pma.feature.main.view.VideoPlayerActivity.Arguments>
                    return (T) new ArgumentsProvider<VideoPlayerActivity.Arguments>(viewModelCImpl.savedStateHandle);

                    // Ids 0 to 22 are all handled. Any other value can only come from a mismatch
                    // with initialize().
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Retained-activity component, parent of the activity and ViewModel components. Its only own
     * binding is ActivityRetainedLifecycle, cached with DoubleCheck.
     */
    private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl = this;

        Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

        ActivityRetainedCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // Cached, so getActivityRetainedLifecycle() returns the same object on every call for
            // this component.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each activity built under this retained component gets a new ActivityCBuilder that
            // holds both parents.
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return provideActivityRetainedLifecycleProvider.get();
        }

        private static final class SwitchingProvider<T> implements Provider<T> {

            private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

            private final DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

            private final int id;

            SwitchingProvider(
                    DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                    DaggerApp_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // dagger.hilt.android.ActivityRetainedLifecycle

                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Per-service component. Its three injection methods read only singleton providers, so
     * services share their media session helpers and CloudMessaging with the rest of the app.
     */
    private static final class ServiceCImpl extends App_HiltComponents.ServiceC {

        private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

        private final DaggerApp_HiltComponents_SingletonC.ServiceCImpl serviceCImpl = this;

        ServiceCImpl(
                DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
                Service serviceParam) {
            this.singletonCImpl = singletonCImpl;


        }

        @Override
        public void injectForegroundService(ForegroundService foregroundService) {
            injectForegroundService2(foregroundService);
        }

        @Override
        public void injectMediaService(MediaService mediaService) {
            injectMediaService2(mediaService);
        }

        @Override
        public void injectMessagingService(MessagingService messagingService) {
            injectMessagingService2(messagingService);
        }

        private ForegroundService injectForegroundService2(ForegroundService instance) {
            // ForegroundService gets the notification manager and the player.service
            // MediaSessionHelper (case 24). Case 24 is produced from the Context and the cached
            // media1 MediaSessionHelper (case 25).
            ForegroundService_MembersInjector.injectPmaMediaNotificationManager(instance, singletonCImpl.pmaMediaNotificationManagerProvider.get());

            ForegroundService_MembersInjector.injectMediaSessionHelper(instance, singletonCImpl.provideMediaSessionProvider.get());
            return instance;
        }

        private MediaService injectMediaService2(MediaService instance) {
            // MediaService gets the media1 MediaSessionHelper (case 25) itself, the same cached
            // instance that case 24 is built from.
            MediaService_MembersInjector.injectMediaSessionHelper(instance, singletonCImpl.mediaSessionHelperProvider.get());
            return instance;
        }

        private MessagingService injectMessagingService2(MessagingService instance) {
            // MessagingService shares the singleton CloudMessaging with App and the ViewModel use
            // cases.
            MessagingService_MembersInjector.injectCloudMessaging(instance, singletonCImpl.provideCloudMessagingProvider.get());
            return instance;
        }
    }

    /**
     * Application-wide component. It owns every singleton binding as a Provider field, assigned in
     * three initialize steps during construction. It exposes entry points, field injection for App
     * and StartupReceiver, and builders for the retained-activity and service components. Values
     * from plain methods here, such as playerImpl(), repo() or pbsMm(), are recomputed on every
     * call.
     */
    private static final class SingletonCImpl extends App_HiltComponents.SingletonC {

        private final ApplicationContextModule applicationContextModule;

        private final SingletonCImpl singletonCImpl = this;

        /**
         * Provider fields are package-private so the nested components' SwitchingProviders and
         * injection helpers can read them directly. Only the initialize methods write them.
         */
        Provider<AlarmService> providesAlarmServiceProvider;

        Provider<AppUidProvider> provideUidProvider;

        Provider<AppConfigDependency> appConfigDependencyProvider;

        Provider<ModelImpl> modelImplProvider;

        Provider<PbsPassportManagerImpl> pbsPassportManagerImplProvider;

        Provider<RegistrationModelImpl> provideRegistrationModelImplProvider;

        Provider<RbmApi> provideRbmApiProvider;

        Provider<Model> provideModelProvider;

        Provider<RbmWebApi> provideRbmWebApiProvider;

        Provider<StationService> provideStationServiceProvider;

        Provider<SettingsProvider> provideSettingsProvider;

        Provider<CacheRecordDao> provideCacheRecordDaoProvider;

        Provider<CacheDatabase> provideCacheDatabaseProvider;

        Provider<MvaultImpl> mvaultProvider;

        Provider<PbsPassportManager> pbsPassportManagerProvider;

        Provider<PersistentStorage> persistentStorageProvider;

        Provider<CloudMessaging> provideCloudMessagingProvider;

        Provider<AppDatabase> provideAppDatabaseProvider;

        Provider<NowPlayingService> provideNowPlayingServiceProvider;

        Provider<StationsCacheService> provideStationsCacheServiceProvider;

        Provider<NpService> provideNpServiceProvider;

        Provider<UnderwritingManager> provideUnderwritingManagerProvider;

        Provider<MetricsModel> provideMetricsProvider;

        Provider<SendImpressionOnAudioPrerollUseCase> sendImpressionOnAudioPrerollUseCaseProvider;

        Provider<PlayerCommandRouterImpl> playerCommandRouterImplProvider;

        Provider<PlayerCommandRouter> playerRouterProvider;

        Provider<RoutingPlayerClient> routingPlayerClientProvider;

        Provider<Player> bindPlayerProvider;

        Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider;

        /**
         * Two MediaSessionHelper types exist. This one, from the player.service package, is
         * written fully qualified because the import names the media1 class used by the next
         * field.
         */
        Provider<com.calravel.pma.feature.player.service.MediaSessionHelper> provideMediaSessionProvider;

        Provider<MediaSessionHelper> mediaSessionHelperProvider;

        Provider<UriDispatcher.Mapping<?>> mediaUriMapperForAndroidxMedia1Provider;

        Provider<MediaUriDispatcher> mediaUriDispatcher$pma_coloradoPRReleaseProvider;

        Provider<ShareSegmentNavigationHandler> shareSegmentNavigationHandlerProvider;

        Provider<ShareLiveNavigationHandler> shareLiveNavigationHandlerProvider;

        Provider<ShareVideoNavigationHandler> shareVideoNavigationHandlerProvider;

        Provider<AppNavigation> provideAppNavigationProvider;

        Provider<AccountDeletionGoogleCloudFileStorageConfig> accountDeletionGoogleCloudFileStorageConfigProvider;

        Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigAccountDeletionProvider;

        /**
         * Two RemoteFileStorage providers, told apart only by field name. This one uses the
         * account-deletion config (cases 35 and 36). remoteFileStorageRecordingsUploadProvider
         * uses the message-recording config (cases 53 and 54).
         */
        Provider<RemoteFileStorage> remoteFileStorageAccountDeletionProvider;

        Provider<AccountDeletionManagerImpl> accountDeletionManagerImplProvider;

        Provider<AccountDeletionManager> accountDeletionManagerProvider;

        Provider<Initialization> initializationProvider;

        Provider<ProgramAlarmManager> provideProgramAlarmManagerProvider;

        Provider<AppInitializer> provideAppInitializerProvider;

        Provider<ChannelConfigProvider> channelConfigProvider;

        Provider<PassportConfig> providePassportConfigProvider;

        Provider<PbsMmApiDependencies> providePbsMmApiDependenciesProvider;

        Provider<SelectedChannelIdMem> selectedChannelIdMemProvider;

        Provider<SelectedChannelIdRepo> selectedChannelIdRepoProvider;

        Provider<StationLayoutsViewStore> stationLayoutViewStoreProvider;

        /**
         * Two separately cached PbsSsoApiImpl providers. This one goes through MainModule's
         * nullable method (case 44) and feeds MainActivity and the nullable PbsLogoutUseCase. The
         * next constructs the class directly (case 45) for LoginActivity and the activity-level
         * login and logout use cases.
         */
        Provider<PbsSsoApiImpl> providePbsSsoApiImplNullableProvider;

        Provider<PbsSsoApiImpl> pbsSsoApiImplProvider;

        Provider<HttpClient> provideHttpClientProvider;

        Provider<PbsUserProfileApiImpl> pbsUserProfileApiImplProvider;

        Provider<PbsUserProfileApi> pbsUserProfileApiProvider;

        Provider<AndroidCapabilityChecker> androidCapabilityCheckerProvider;

        Provider<CapabilityChecker> bindCapabilityCheckerProvider;

        Provider<LivePlayerFactoryTypeStorage> livePlayerFactoryTypeStorageProvider;

        Provider<LivePlayerFactoryTypeGateway> bindPlayerTypeGatewayProvider;

        Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider;

        Provider<PbsLogoutUseCase> providePbsSsoLogoutNullableProvider;

        Provider<Analytics> provideAnalyticsProvider;

        Provider<MessageRecordingGoogleCloudFileStorageConfig> messageRecordingGoogleCloudFileStorageConfigProvider;

        Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigMessageRecordingProvider;

        Provider<RemoteFileStorage> remoteFileStorageRecordingsUploadProvider;

        Provider<LoadSegmentUseCase> loadSegmentUseCaseProvider;

        private final MainModule mainModule;

        private final PlayerModule playerModule;

        SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
                MainModule mainModuleParam, PlayerModule playerModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            this.playerModule = playerModuleParam;
            this.mainModule = mainModuleParam;

            // The three steps must run in this order. initialize2 wraps
            // playerCommandRouterImplProvider, which initialize assigns, in DoubleCheck, and
            // DoubleCheck.provider rejects a null delegate. None of the steps calls get(), so no
            // bound object is built during construction.
            initialize(applicationContextModuleParam, mainModuleParam, playerModuleParam);
            initialize2(applicationContextModuleParam, mainModuleParam, playerModuleParam);
            initialize3(applicationContextModuleParam, mainModuleParam, playerModuleParam);

        }

        GetAuthorizedUserUseCase getAuthorizedUserUseCase() {
            // Not cached. Each call builds a new GetAuthorizedUserUseCase around the singleton
            // PersistentStorage, so ModelImpl, LoginViewModel and
            // DailyCheckAuthorizationStatusUseCase each get their own.
            return new GetAuthorizedUserUseCase(persistentStorageProvider.get());
        }

        FirebaseMessaging firebaseMessaging() {
            // Asked of AppModule.INSTANCE on each call. Only the CloudMessaging case (14) calls
            // it, and that result is cached.
            return AppModule.INSTANCE.provideFirebaseMessaging(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        PlayerImpl playerImpl() {
            // Gathers ten singleton dependencies into a new PlayerImpl. It is reached only through
            // localPlayerClient() from case 17, which is cached behind bindPlayerProvider, so one
            // PlayerImpl is built per component.
            return new PlayerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), provideUidProvider.get(), provideStationsCacheServiceProvider.get(), provideNowPlayingServiceProvider.get(), provideNpServiceProvider.get(), provideModelProvider.get(), provideUnderwritingManagerProvider.get(), provideMetricsProvider.get(), provideSettingsProvider.get(), sendImpressionOnAudioPrerollUseCaseProvider.get());
        }

        LocalPlayerClient localPlayerClient() {
            return new LocalPlayerClient(playerImpl());
        }

        ServicePlayerClient servicePlayerClient() {
            // Needs only the application Context. Like localPlayerClient(), it is called only from
            // case 17, so it runs once per component.
            return new ServicePlayerClient(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        Map<Class<? extends NavigationRequest>, NavigationHandler<?>> mapOfClassOfAndNavigationHandlerOf(
                ) {
            // Maps each of the three share NavigationRequest classes to its cached handler.
            // Guava's ImmutableMap.of rejects duplicate keys with IllegalArgumentException, so
            // listing a request class twice fails when AppNavigation is first built.
            return ImmutableMap.<Class<? extends NavigationRequest>, NavigationHandler<?>>of(ShareSegmentNavigationRequest.class, shareSegmentNavigationHandlerProvider.get(), ShareLiveNavigationRequest.class, shareLiveNavigationHandlerProvider.get(), ShareVideoNavigationRequest.class, shareVideoNavigationHandlerProvider.get());
        }

        AccountCheckDeletionStillProcessingUseCase accountCheckDeletionStillProcessingUseCase(
                ) {
            // Wraps the singleton AccountDeletionManager in a new use case on each call.
            return new AccountCheckDeletionStillProcessingUseCase(accountDeletionManagerProvider.get());
        }

        OnApplicationLaunchHook onApplicationLaunchHook() {
            // Only Initialization (case 33) builds this hook, around a new
            // AccountCheckDeletionStillProcessingUseCase.
            return new OnApplicationLaunchHook(accountCheckDeletionStillProcessingUseCase());
        }

        Set<StartupHook<App>> setOfStartupHookOfApp() {
            // Makes an immutable copy of the factory's set on each call. Guava's copyOf throws
            // NullPointerException on a null element. AppInitializer (case 38) is the only caller.
            return ImmutableSet.<StartupHook<App>>copyOf(AppModule_ProvideStartupHookSetFactory.provideStartupHookSet());
        }

        PbsAuthFeatureConfiguration pbsAuthFeatureConfiguration() {
            // Read from the application Context on each call. Cases 44, 45 and 46 each call it
            // separately.
            return PbsAuthCfgProvider_ProvidePbsAuthConfFactory.providePbsAuthConf(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        Repo repo() {
            return new Repo(provideSettingsProvider.get());
        }

        InteractorImpl interactorImpl() {
            // Rebuilt on each call. Only RegistrationViewModel (ViewModel case 11) uses it.
            return new InteractorImpl(provideSettingsProvider.get(), provideRbmApiProvider.get(), provideUidProvider.get());
        }

        TopicRepoImpl topicRepoImpl() {
            // Rebuilt on each call over the singleton AppDatabase. Only TopicInteractor uses it.
            return new TopicRepoImpl(provideAppDatabaseProvider.get());
        }

        /**
         * The first step assigns ids 0 to 23 except 17. Only the alias lines, which wrap an
         * already assigned raw provider, depend on the order within this method.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam,
                final MainModule mainModuleParam, final PlayerModule playerModuleParam) {
            // Each SwitchingProvider captures only the component and an id. The object is built
            // when DoubleCheck first calls get(), and DoubleCheck locks so concurrent first calls
            // keep a single instance. For example, providesAlarmServiceProvider.get() from App
            // injection and later from BaseActivity injection returns one AlarmService, because
            // the second call returns the stored result.
            this.providesAlarmServiceProvider = DoubleCheck.provider(new SwitchingProvider<AlarmService>(singletonCImpl, 0));
            this.provideUidProvider = DoubleCheck.provider(new SwitchingProvider<AppUidProvider>(singletonCImpl, 1));
            this.appConfigDependencyProvider = DoubleCheck.provider(new SwitchingProvider<AppConfigDependency>(singletonCImpl, 5));
            this.provideRbmApiProvider = DoubleCheck.provider(new SwitchingProvider<RbmApi>(singletonCImpl, 7));
            this.provideSettingsProvider = DoubleCheck.provider(new SwitchingProvider<SettingsProvider>(singletonCImpl, 8));
            this.provideRegistrationModelImplProvider = DoubleCheck.provider(new SwitchingProvider<RegistrationModelImpl>(singletonCImpl, 6));
            this.provideRbmWebApiProvider = DoubleCheck.provider(new SwitchingProvider<RbmWebApi>(singletonCImpl, 4));
            this.provideStationServiceProvider = DoubleCheck.provider(new SwitchingProvider<StationService>(singletonCImpl, 3));
            this.provideCacheDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<CacheDatabase>(singletonCImpl, 10));
            this.provideCacheRecordDaoProvider = DoubleCheck.provider(new SwitchingProvider<CacheRecordDao>(singletonCImpl, 9));
            this.mvaultProvider = DoubleCheck.provider(new SwitchingProvider<MvaultImpl>(singletonCImpl, 12));
            this.pbsPassportManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 11);
            // Alias for PbsPassportManager: the interface type is served by caching the raw
            // PbsPassportManagerImpl provider, and the raw cast bridges the generic types. Calling
            // pbsPassportManagerImplProvider.get() twice gives two objects, whereas this field
            // gives one, so consumers must read the alias.
            this.pbsPassportManagerProvider = DoubleCheck.provider((Provider) pbsPassportManagerImplProvider);
            this.persistentStorageProvider = DoubleCheck.provider(new SwitchingProvider<PersistentStorage>(singletonCImpl, 13));
            this.modelImplProvider = new SwitchingProvider<>(singletonCImpl, 2);
            // Same alias pattern: Model resolves to one cached ModelImpl built by case 2.
            this.provideModelProvider = DoubleCheck.provider((Provider) modelImplProvider);
            this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 15));
            this.provideCloudMessagingProvider = DoubleCheck.provider(new SwitchingProvider<CloudMessaging>(singletonCImpl, 14));
            this.provideNowPlayingServiceProvider = DoubleCheck.provider(new SwitchingProvider<NowPlayingService>(singletonCImpl, 16));
            this.provideStationsCacheServiceProvider = DoubleCheck.provider(new SwitchingProvider<StationsCacheService>(singletonCImpl, 18));
            this.provideNpServiceProvider = DoubleCheck.provider(new SwitchingProvider<NpService>(singletonCImpl, 19));
            this.provideUnderwritingManagerProvider = DoubleCheck.provider(new SwitchingProvider<UnderwritingManager>(singletonCImpl, 20));
            this.provideMetricsProvider = DoubleCheck.provider(new SwitchingProvider<MetricsModel>(singletonCImpl, 21));
            this.sendImpressionOnAudioPrerollUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<SendImpressionOnAudioPrerollUseCase>(singletonCImpl, 22));
            // Not cached here. initialize2 wraps it in DoubleCheck as playerRouterProvider, which
            // is why initialize must finish before initialize2 starts.
            this.playerCommandRouterImplProvider = new SwitchingProvider<>(singletonCImpl, 23);
        }

        @SuppressWarnings("unchecked")
        private void initialize2(final ApplicationContextModule applicationContextModuleParam,
                final MainModule mainModuleParam, final PlayerModule playerModuleParam) {
            this.playerRouterProvider = DoubleCheck.provider((Provider) playerCommandRouterImplProvider);
            this.routingPlayerClientProvider = new SwitchingProvider<>(singletonCImpl, 17);
            // Player resolves to one cached RoutingPlayerClient (case 17). It combines the local
            // and service clients with the shared PlayerCommandRouter.
            this.bindPlayerProvider = DoubleCheck.provider((Provider) routingPlayerClientProvider);
            this.pmaMediaNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<PmaMediaNotificationManager>(singletonCImpl, 26));
            this.mediaUriMapperForAndroidxMedia1Provider = DoubleCheck.provider(new SwitchingProvider<UriDispatcher.Mapping<?>>(singletonCImpl, 28));
            this.mediaUriDispatcher$pma_coloradoPRReleaseProvider = DoubleCheck.provider(new SwitchingProvider<MediaUriDispatcher>(singletonCImpl, 27));
            this.mediaSessionHelperProvider = DoubleCheck.provider(new SwitchingProvider<MediaSessionHelper>(singletonCImpl, 25));
            // Case 24 needs case 25 when get() runs. Both are cached, so ForegroundService,
            // MediaService and App see consistent single instances.
            this.provideMediaSessionProvider = DoubleCheck.provider(new SwitchingProvider<com.calravel.pma.feature.player.service.MediaSessionHelper>(singletonCImpl, 24));
            this.shareSegmentNavigationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ShareSegmentNavigationHandler>(singletonCImpl, 30));
            this.shareLiveNavigationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ShareLiveNavigationHandler>(singletonCImpl, 31));
            this.shareVideoNavigationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ShareVideoNavigationHandler>(singletonCImpl, 32));
            this.provideAppNavigationProvider = DoubleCheck.provider(new SwitchingProvider<AppNavigation>(singletonCImpl, 29));
            this.accountDeletionGoogleCloudFileStorageConfigProvider = new SwitchingProvider<>(singletonCImpl, 36);
            this.googleCloudFileStorageConfigAccountDeletionProvider = DoubleCheck.provider((Provider) accountDeletionGoogleCloudFileStorageConfigProvider);
            this.remoteFileStorageAccountDeletionProvider = DoubleCheck.provider(new SwitchingProvider<RemoteFileStorage>(singletonCImpl, 35));
            this.accountDeletionManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 34);
            // AccountDeletionManager is the cached alias over AccountDeletionManagerImpl (case
            // 34). That class uses the account-deletion RemoteFileStorage (case 35), which uses
            // the config alias assigned three lines above.
            this.accountDeletionManagerProvider = DoubleCheck.provider((Provider) accountDeletionManagerImplProvider);
            this.initializationProvider = DoubleCheck.provider(new SwitchingProvider<Initialization>(singletonCImpl, 33));
            this.provideProgramAlarmManagerProvider = DoubleCheck.provider(new SwitchingProvider<ProgramAlarmManager>(singletonCImpl, 37));
            this.provideAppInitializerProvider = DoubleCheck.provider(new SwitchingProvider<AppInitializer>(singletonCImpl, 38));
            this.channelConfigProvider = DoubleCheck.provider(new SwitchingProvider<ChannelConfigProvider>(singletonCImpl, 39));
            this.providePassportConfigProvider = DoubleCheck.provider(new SwitchingProvider<PassportConfig>(singletonCImpl, 41));
            this.providePbsMmApiDependenciesProvider = DoubleCheck.provider(new SwitchingProvider<PbsMmApiDependencies>(singletonCImpl, 40));
            this.selectedChannelIdMemProvider = new SwitchingProvider<>(singletonCImpl, 42);
            // SelectedChannelIdRepo is the cached alias over SelectedChannelIdMem (case 42), so
            // every consumer shares one selection object.
            this.selectedChannelIdRepoProvider = DoubleCheck.provider((Provider) selectedChannelIdMemProvider);
        }

        @SuppressWarnings("unchecked")
        private void initialize3(final ApplicationContextModule applicationContextModuleParam,
                final MainModule mainModuleParam, final PlayerModule playerModuleParam) {
            this.stationLayoutViewStoreProvider = DoubleCheck.provider(new SwitchingProvider<StationLayoutsViewStore>(singletonCImpl, 43));
            this.providePbsSsoApiImplNullableProvider = DoubleCheck.provider(new SwitchingProvider<PbsSsoApiImpl>(singletonCImpl, 44));
            this.pbsSsoApiImplProvider = DoubleCheck.provider(new SwitchingProvider<PbsSsoApiImpl>(singletonCImpl, 45));
            this.provideHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 47));
            this.pbsUserProfileApiImplProvider = new SwitchingProvider<>(singletonCImpl, 46);
            this.pbsUserProfileApiProvider = DoubleCheck.provider((Provider) pbsUserProfileApiImplProvider);
            this.androidCapabilityCheckerProvider = new SwitchingProvider<>(singletonCImpl, 48);
            // CapabilityChecker is the cached alias over AndroidCapabilityChecker (case 48). The
            // activity-level CapabilityManager and CheckNotificationStatusUseCase share this
            // instance.
            this.bindCapabilityCheckerProvider = DoubleCheck.provider((Provider) androidCapabilityCheckerProvider);
            this.livePlayerFactoryTypeStorageProvider = new SwitchingProvider<>(singletonCImpl, 49);
            // LivePlayerFactoryTypeGateway is the cached alias over LivePlayerFactoryTypeStorage
            // (case 49), which ChangeLivePlayerUseCase reads.
            this.bindPlayerTypeGatewayProvider = DoubleCheck.provider((Provider) livePlayerFactoryTypeStorageProvider);
            this.liveManualRefreshNotifierProvider = DoubleCheck.provider(new SwitchingProvider<LiveManualRefreshNotifier>(singletonCImpl, 50));
            // Built on first request from the nullable PbsSsoApiImpl provider (case 44) assigned
            // earlier in this method.
            this.providePbsSsoLogoutNullableProvider = DoubleCheck.provider(new SwitchingProvider<PbsLogoutUseCase>(singletonCImpl, 51));
            this.provideAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<Analytics>(singletonCImpl, 52));
            this.messageRecordingGoogleCloudFileStorageConfigProvider = new SwitchingProvider<>(singletonCImpl, 54);
            this.googleCloudFileStorageConfigMessageRecordingProvider = DoubleCheck.provider((Provider) messageRecordingGoogleCloudFileStorageConfigProvider);
            // The recordings-upload RemoteFileStorage (case 53) depends on the message-recording
            // config alias assigned just above it.
            this.remoteFileStorageRecordingsUploadProvider = DoubleCheck.provider(new SwitchingProvider<RemoteFileStorage>(singletonCImpl, 53));
            this.loadSegmentUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoadSegmentUseCase>(singletonCImpl, 55));
        }

        @Override
        public void injectApp(App app) {
            injectApp2(app);
        }

        @Override
        public SettingsProvider settingsProvider() {
            // These entry points return the same cached objects injected elsewhere, so callers
            // outside the graph see identical instances.
            return provideSettingsProvider.get();
        }

        @Override
        public ChannelConfigProvider configurationProvider() {
            // configurationProvider(), getConfigurationRepo() and getChannelConfigProvider() all
            // return one cached ChannelConfigProvider (case 39).
            return channelConfigProvider.get();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder(
                ) {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        @Override
        public AppUidProvider appUidProvider() {
            return provideUidProvider.get();
        }

        @Override
        public RbmApi rbmApi() {
            return provideRbmApiProvider.get();
        }

        @Override
        public StationService stationService() {
            return provideStationServiceProvider.get();
        }

        @Override
        public PbsMmApi pbsMm() {
            // Not cached. Every call runs the coroutine API factory again over the cached
            // PbsMmApiDependencies (case 40), which in turn depends on PassportConfig (case 41).
            return PbsMmApiModule_ProvidePbsMmCoroutineApiFactory.providePbsMmCoroutineApi(providePbsMmApiDependenciesProvider.get());
        }

        @Override
        public PbsPassportManager pbsPassportManager() {
            return pbsPassportManagerProvider.get();
        }

        @Override
        public MvaultImpl pbsMvault() {
            return mvaultProvider.get();
        }

        @Override
        public StationLayoutsViewStore stationLayoutViewStore() {
            return stationLayoutViewStoreProvider.get();
        }

        @Override
        public SelectedChannelIdRepo injectChannelSelectionState() {
            // Despite the inject prefix, this is a plain getter that returns the cached
            // SelectedChannelIdRepo.
            return selectedChannelIdRepoProvider.get();
        }

        @Override
        public void injectStartupReceiver(StartupReceiver startupReceiver) {
            injectStartupReceiver2(startupReceiver);
        }

        @Override
        public ChannelConfigProvider getConfigurationRepo() {
            return channelConfigProvider.get();
        }

        @Override
        public ChannelConfigProvider getChannelConfigProvider() {
            return channelConfigProvider.get();
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Returns an empty immutable set on every call.
            return ImmutableSet.<Boolean>of();
        }

        /**
         * Sets eighteen members on App in the order listed. Each get() builds its singleton on
         * first use, so App injection is where many application-wide objects are first created,
         * among them the cache database, CloudMessaging, Player, the media session helpers,
         * navigation, Initialization and AppInitializer.
         */
        private App injectApp2(App instance) {
            App_MembersInjector.injectAlarmService(instance, providesAlarmServiceProvider.get());

            App_MembersInjector.injectAppUidProvider(instance, provideUidProvider.get());

            App_MembersInjector.injectMModel(instance, provideModelProvider.get());

            // Getting CacheDatabase here also means any later CacheRecordDao request (case 9)
            // reuses this database.
            App_MembersInjector.injectMCacheDb(instance, provideCacheDatabaseProvider.get());

            // First request for CloudMessaging: runs firebaseMessaging() and builds AppDatabase
            // (case 15) if they do not exist yet.
            App_MembersInjector.injectCloudMessaging(instance, provideCloudMessagingProvider.get());

            App_MembersInjector.injectNowPlaying(instance, provideNowPlayingServiceProvider.get());

            // bindPlayerProvider.get() builds RoutingPlayerClient, which constructs PlayerImpl
            // with ten more singletons, so this one line can create a large part of the graph.
            App_MembersInjector.injectPlayer(instance, bindPlayerProvider.get());

            App_MembersInjector.injectSettingsProvider(instance, provideSettingsProvider.get());

            App_MembersInjector.injectStationService(instance, provideStationServiceProvider.get());

            // Requests case 24, which first forces case 25 and through it the Player, the
            // notification manager and the media URI dispatcher.
            App_MembersInjector.injectMediaSessionHelper(instance, provideMediaSessionProvider.get());

            App_MembersInjector.injectNavigation(instance, provideAppNavigationProvider.get());

            App_MembersInjector.injectUnderwritingManager(instance, provideUnderwritingManagerProvider.get());

            // Initialization (case 33) pulls in StationService and the account-deletion chain
            // through onApplicationLaunchHook().
            App_MembersInjector.injectInitialization(instance, initializationProvider.get());

            App_MembersInjector.injectNpService(instance, provideNpServiceProvider.get());

            App_MembersInjector.injectMMetric(instance, provideMetricsProvider.get());

            App_MembersInjector.injectMProgramAlarmManager(instance, provideProgramAlarmManagerProvider.get());

            App_MembersInjector.injectStationCacheService(instance, provideStationsCacheServiceProvider.get());

            // AppInitializer (case 38) is built from the startup hook set copied by
            // setOfStartupHookOfApp().
            App_MembersInjector.injectAppInitializer(instance, provideAppInitializerProvider.get());
            return instance;
        }

        private StartupReceiver injectStartupReceiver2(StartupReceiver instance) {
            // StartupReceiver gets the same singleton AlarmService and ProgramAlarmManager that
            // App receives.
            StartupReceiver_MembersInjector.injectAlarmService(instance, providesAlarmServiceProvider.get());

            StartupReceiver_MembersInjector.injectProgramAlarmManager(instance, provideProgramAlarmManagerProvider.get());
            return instance;
        }

        /**
         * Builds every singleton binding by id. Each case reads its dependencies through
         * singletonCImpl's provider fields or methods at call time, so all fields must already be
         * assigned. Ids reach it only through the initialize methods.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

            private final int id;

            SwitchingProvider(
                    DaggerApp_HiltComponents_SingletonC.SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Each id from 0 to 55 has its own case, and the comment on each case names the
                // type it returns.
                switch (id) {
                    case 0: // com.calravel.pma.feature.alarm.data.AlarmService
                    return (T) AlarmModule_ProvidesAlarmServiceFactory.providesAlarmService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 1: // com.calravel.pma.common.uid.AppUidProvider
                    return (T) AppModule_ProvideUidProviderFactory.provideUidProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 2: // com.calravel.model.impl.ModelImpl
                    // ModelImpl takes nine dependencies: Context, StationService, RbmWebApi,
                    // RbmApi, RegistrationModelImpl, CacheRecordDao, PbsPassportManager,
                    // SettingsProvider and a new GetAuthorizedUserUseCase. RbmWebApi and
                    // RegistrationModelImpl need RbmApi and AppConfigDependency, so the first
                    // Model request builds that whole chain.
                    return (T) new ModelImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.provideRbmWebApiProvider.get(), singletonCImpl.provideRbmApiProvider.get(), singletonCImpl.provideRegistrationModelImplProvider.get(), singletonCImpl.provideCacheRecordDaoProvider.get(), singletonCImpl.pbsPassportManagerProvider.get(), singletonCImpl.provideSettingsProvider.get(), singletonCImpl.getAuthorizedUserUseCase());

                    case 3: // com.calravel.pma.StationService
                    // StationService needs RbmWebApi, which needs AppConfigDependency (case 5) and
                    // RegistrationModelImpl (case 6), so a first StationService request can build
                    // all three.
                    return (T) AppModule_ProvideStationServiceFactory.provideStationService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRbmWebApiProvider.get(), singletonCImpl.provideSettingsProvider.get());

                    case 4: // com.calravel.rbm.api.RbmWebApi
                    return (T) AppModule_ProvideRbmWebApiFactory.provideRbmWebApi(singletonCImpl.appConfigDependencyProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRegistrationModelImplProvider.get());

                    case 5: // com.calravel.AppConfigDependency
                    return (T) AppModule_AppConfigDependencyFactory.appConfigDependency(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 6: // com.calravel.pma.feature.registration.entity.RegistrationModelImpl
                    return (T) AppModule_ProvideRegistrationModelImplFactory.provideRegistrationModelImpl(singletonCImpl.provideRbmApiProvider.get(), singletonCImpl.provideSettingsProvider.get());

                    case 7: // com.calravel.rbm.RbmApi
                    return (T) AppModule_ProvideRbmApiFactory.provideRbmApi(singletonCImpl.appConfigDependencyProvider.get());

                    case 8: // com.calravel.configuration.SettingsProvider
                    return (T) AppModule_ProvideSettingsProviderFactory.provideSettingsProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 9: // com.calravel.pra.app.cache.CacheRecordDao
                    // The DAO comes from the cached CacheDatabase (case 10), so both the database
                    // and the DAO exist once.
                    return (T) AppModule_ProvideCacheRecordDaoFactory.provideCacheRecordDao(singletonCImpl.provideCacheDatabaseProvider.get());

                    case 10: // com.calravel.pra.app.cache.CacheDatabase
                    return (T) AppModule_ProvideCacheDatabaseFactory.provideCacheDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 11: // com.calravel.pma.feature.pbs.passport.PbsPassportManagerImpl
                    // PbsPassportManagerImpl and UpgradeToPidUseCase use the same cached
                    // MvaultImpl (case 12).
                    return (T) new PbsPassportManagerImpl(singletonCImpl.mvaultProvider.get(), singletonCImpl.provideSettingsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 12: // com.calravel.pma.feature.pbs.passport.data.MvaultImpl
                    return (T) PbsManagerModule_MvaultFactory.mvault(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 13: // com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage
                    return (T) FeatureAuthPaidMembershipProModule_PersistentStorageFactory.persistentStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 14: // com.calravel.messaging.CloudMessaging
                    // CloudMessaging needs a FirebaseMessaging from firebaseMessaging(), plus the
                    // cached AppDatabase, StationService and PbsPassportManager. Only this case
                    // asks for FirebaseMessaging.
                    return (T) AppModule_ProvideCloudMessagingFactory.provideCloudMessaging(singletonCImpl.firebaseMessaging(), singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.pbsPassportManagerProvider.get());

                    case 15: // com.calravel.pma.app.data.db.AppDatabase
                    return (T) AppModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 16: // com.calravel.pma.feature.nowplaying.entity.NowPlayingService
                    return (T) AppModule_ProvideNowPlayingServiceFactory.provideNowPlayingService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 17: // com.calravel.pma.feature.player.gw.RoutingPlayerClient
                    // Combines a local client over a new PlayerImpl, a service client over the
                    // Context, and the cached PlayerCommandRouter. The result is cached as the
                    // app-wide Player.
                    return (T) new RoutingPlayerClient(singletonCImpl.localPlayerClient(), singletonCImpl.servicePlayerClient(), singletonCImpl.playerRouterProvider.get());

                    case 18: // com.calravel.service.StationsCacheService
                    return (T) AppModule_ProvideStationsCacheServiceFactory.provideStationsCacheService(singletonCImpl.provideSettingsProvider.get());

                    case 19: // com.calravel.pma.feature.nowplaying.data.NpService
                    return (T) AppModule_ProvideNpServiceFactory.provideNpService();

                    case 20: // com.calravel.component.UnderwritingManager
                    return (T) AppModule_ProvideUnderwritingManagerFactory.provideUnderwritingManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 21: // com.calravel.model.MetricsModel
                    return (T) AppModule_ProvideMetricsFactory.provideMetrics(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 22: // com.calravel.pma.feature.player.logic.SendImpressionOnAudioPrerollUseCase
                    return (T) new SendImpressionOnAudioPrerollUseCase(singletonCImpl.provideMetricsProvider.get());

                    case 23: // com.calravel.pma.feature.player.gw.PlayerCommandRouterImpl
                    return (T) new PlayerCommandRouterImpl();

                    case 24: // com.calravel.pma.feature.player.service.MediaSessionHelper
                    // The player.service MediaSessionHelper is built from the Context and the
                    // cached media1 MediaSessionHelper (case 25).
                    return (T) MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory.provideMediaSession(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.mediaSessionHelperProvider.get());

                    case 25: // com.calravel.pma.feature.player.service.media1.MediaSessionHelper
                    // The media1 MediaSessionHelper needs the Player, the notification manager and
                    // the MediaUriDispatcher, so its first get() may build the RoutingPlayerClient
                    // chain and cases 26 to 28.
                    return (T) new MediaSessionHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindPlayerProvider.get(), singletonCImpl.pmaMediaNotificationManagerProvider.get(), singletonCImpl.mediaUriDispatcher$pma_coloradoPRReleaseProvider.get());

                    case 26: // com.calravel.pma.feature.player.view.PmaMediaNotificationManager
                    return (T) new PmaMediaNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 27: // com.calravel.pma.feature.player.service.common.MediaUriDispatcher
                    // playerModule builds the dispatcher from the cached URI mapping (case 28),
                    // which itself needs Context, RbmWebApi and StationService.
                    return (T) PlayerModule_MediaUriDispatcher$pma_coloradoPRReleaseFactory.mediaUriDispatcher$pma_coloradoPRRelease(singletonCImpl.playerModule, singletonCImpl.mediaUriMapperForAndroidxMedia1Provider.get());

                    case 28: // com.calravel.pma.feature.player.service.dispatcher.UriDispatcher.Mapping<?>
                    return (T) PlayerModule_MediaUriMapperForAndroidxMedia1Factory.mediaUriMapperForAndroidxMedia1(singletonCImpl.playerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRbmWebApiProvider.get(), singletonCImpl.provideStationServiceProvider.get());

                    case 29: // com.calravel.pma.core.navigation.AppNavigation
                    // AppNavigation receives the three-entry handler map. The provider is cached,
                    // so this map is built for it only once.
                    return (T) AppModule_ProvideAppNavigationFactory.provideAppNavigation(singletonCImpl.mapOfClassOfAndNavigationHandlerOf());

                    case 30: // com.calravel.pma.feature.share.view.ShareSegmentNavigationHandler
                    return (T) new ShareSegmentNavigationHandler();

                    case 31: // com.calravel.pma.feature.share.view.ShareLiveNavigationHandler
                    return (T) ShareLiveNavigationHandler_Factory.newInstance();

                    case 32: // com.calravel.pma.feature.share.view.ShareVideoNavigationHandler
                    return (T) ShareVideoNavigationHandler_Factory.newInstance();

                    case 33: // com.calravel.pra.initialization.Initialization
                    // Initialization gets StationService and a new OnApplicationLaunchHook.
                    return (T) new Initialization(singletonCImpl.provideStationServiceProvider.get(), singletonCImpl.onApplicationLaunchHook());

                    case 34: // com.calravel.pma.feature.main.gateway.AccountDeletionManagerImpl
                    // AccountDeletionManagerImpl takes Model, the account-deletion
                    // RemoteFileStorage, SettingsProvider, RbmApi and the Context.
                    return (T) new AccountDeletionManagerImpl(singletonCImpl.provideModelProvider.get(), singletonCImpl.remoteFileStorageAccountDeletionProvider.get(), singletonCImpl.provideSettingsProvider.get(), singletonCImpl.provideRbmApiProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 35: // com.calravel.pma.core.remotefilestorage.RemoteFileStorage
                    // mainModule builds the account-deletion storage from its config alias. Case
                    // 53 builds the recordings-upload storage the same way with the
                    // message-recording config.
                    return (T) MainModule_RemoteFileStorageAccountDeletionFactory.remoteFileStorageAccountDeletion(singletonCImpl.mainModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.googleCloudFileStorageConfigAccountDeletionProvider.get());

                    case 36: // com.calravel.pma.feature.main.data.AccountDeletionGoogleCloudFileStorageConfig
                    return (T) new AccountDeletionGoogleCloudFileStorageConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 37: // com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager
                    return (T) AppModule_ProvideProgramAlarmManagerFactory.provideProgramAlarmManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 38: // com.calravel.pma.core.assembly.AppInitializer
                    return (T) AppModule_ProvideAppInitializerFactory.provideAppInitializer(singletonCImpl.setOfStartupHookOfApp());

                    case 39: // com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
                    return (T) MainModule_ChannelConfigProviderFactory.channelConfigProvider(singletonCImpl.mainModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 40: // com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiDependencies
                    // PbsMmApiDependencies needs PassportConfig (case 41). Both are cached and
                    // reused by every pbsMm() call.
                    return (T) PbsMmApiModule_ProvidePbsMmApiDependenciesFactory.providePbsMmApiDependencies(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePassportConfigProvider.get());

                    case 41: // com.calravel.pma.feature.pbs.mm.logic.PassportConfig
                    return (T) PbsPassportModule_Companion_ProvidePassportConfigFactory.providePassportConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 42: // com.calravel.pma.feature.main.data.SelectedChannelIdMem
                    return (T) new SelectedChannelIdMem();

                    case 43: // com.calravel.pma.feature.main.pres.StationLayoutsViewStore
                    return (T) MainModule_StationLayoutViewStoreFactory.stationLayoutViewStore(singletonCImpl.mainModule);

                    case 44: // com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl (nullable)
                    // Built through mainModule's instance method from the Context, a
                    // pbsAuthFeatureConfiguration() result and the IO dispatcher. Case 45 passes
                    // the same three kinds of argument straight to the constructor and yields a
                    // separate object.
                    return (T) singletonCImpl.mainModule.providePbsSsoApiImplNullable(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pbsAuthFeatureConfiguration(), SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory.provideIoDispatcher());

                    case 45: // com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl
                    return (T) new PbsSsoApiImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pbsAuthFeatureConfiguration(), SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory.provideIoDispatcher());

                    case 46: // com.calravel.pma.feature.pbs.auth.data.PbsUserProfileApiImpl
                    // PbsUserProfileApiImpl takes the IO dispatcher, a configuration from
                    // pbsAuthFeatureConfiguration() and the cached HttpClient (case 47).
                    return (T) new PbsUserProfileApiImpl(SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.pbsAuthFeatureConfiguration(), singletonCImpl.provideHttpClientProvider.get());

                    case 47: // com.calravel.pma.core.network.model.HttpClient
                    return (T) SingletonScopeProviders_ProvideHttpClientFactory.provideHttpClient();

                    case 48: // com.calravel.pma.core.permissions.data.AndroidCapabilityChecker
                    return (T) new AndroidCapabilityChecker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 49: // com.calravel.pma.feature.player.data.LivePlayerFactoryTypeStorage
                    return (T) new LivePlayerFactoryTypeStorage();

                    case 50: // com.calravel.pma.feature.main.pres.LiveManualRefreshNotifier
                    return (T) new LiveManualRefreshNotifier();

                    case 51: // com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase (nullable)
                    // PbsLogoutUseCase comes from mainModule over the case 44 PbsSsoApiImpl. The
                    // case comments mark both as nullable. CheckPassportEveryDayUseCase is where
                    // it is consumed.
                    return (T) singletonCImpl.mainModule.providePbsSsoLogoutNullable(singletonCImpl.providePbsSsoApiImplNullableProvider.get());

                    case 52: // com.calravel.pra.metrics.google.Analytics
                    // Analytics is built over the cached MetricsModel (case 21), the same instance
                    // SendImpressionOnAudioPrerollUseCase and PlayerImpl use.
                    return (T) AppModule_ProvideAnalyticsFactory.provideAnalytics(singletonCImpl.provideMetricsProvider.get());

                    case 53: // com.calravel.pma.core.remotefilestorage.RemoteFileStorage
                    return (T) MainModule_RemoteFileStorageRecordingsUploadFactory.remoteFileStorageRecordingsUpload(singletonCImpl.mainModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.googleCloudFileStorageConfigMessageRecordingProvider.get());

                    case 54: // com.calravel.pma.feature.main.data.MessageRecordingGoogleCloudFileStorageConfig
                    return (T) new MessageRecordingGoogleCloudFileStorageConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 55: // com.calravel.pma.feature.main.logic.LoadSegmentUseCase
                    return (T) new LoadSegmentUseCase(singletonCImpl.provideModelProvider.get());

                    // An id outside 0 to 55 cannot come from the initialize methods, and the
                    // AssertionError reports it.
                    default: throw new AssertionError(id);
                }
            }
        }
    }
}
