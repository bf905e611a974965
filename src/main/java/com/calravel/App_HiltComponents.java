/*
 * Declares the dependency-injection component tree that Dagger and Hilt use to supply objects
 * across the app. SingletonC is the root, and each nested builder module registers one child
 * subcomponent with its parent. The resulting tree is: SingletonC owns ActivityRetainedC and
 * ServiceC; ActivityRetainedC owns ActivityC and ViewModelC; ActivityC owns FragmentC and ViewC;
 * FragmentC owns ViewWithFragmentC. A child sees every binding of its ancestors but none of its
 * siblings. Each component also implements injector and entry-point interfaces, which is how
 * Android classes and the Hilt manager classes reach its bindings and child builders.
 */
package com.calravel;

import com.calravel.app.BaseActivity_GeneratedInjector;
import com.calravel.messaging.MessagingService_GeneratedInjector;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.app.di.HiltWrapper_PbsMmApiModule;
import com.calravel.pma.app.di.PbsPassportModule;
import com.calravel.pma.assembly.AppModuleBindings;
import com.calravel.pma.assembly.HiltWrapper_AppModule;
import com.calravel.pma.assembly.HiltWrapper_FeatureAuthPaidMembershipProModule;
import com.calravel.pma.core.navigation.HiltWrapper_PbsShowOnClickHandlerDependencies;
import com.calravel.pma.core.permissions.app.CapabilityModule;
import com.calravel.pma.feature.alarm.assembly.AlarmModule;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel_HiltModules;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel_HiltModules;
import com.calravel.pma.feature.alarm.view.AlarmFragment_GeneratedInjector;
import com.calravel.pma.feature.alarm.view.AlarmToggleFragment_GeneratedInjector;
import com.calravel.pma.feature.alarm.view.SleepTimerToggleFragment_GeneratedInjector;
import com.calravel.pma.feature.alarm.view.StartupReceiver_GeneratedInjector;
import com.calravel.pma.feature.authpaidmembershippro.app.HiltWrapper_Bindings;
import com.calravel.pma.feature.authpaidmembershippro.app.HiltWrapper_Providers;
import com.calravel.pma.feature.login.pres.LoginViewModel_HiltModules;
import com.calravel.pma.feature.login.ui.LoginFragment_GeneratedInjector;
import com.calravel.pma.feature.main.app.di.HiltWrapper_MainModuleBindings;
import com.calravel.pma.feature.main.app.di.MainModule;
import com.calravel.pma.feature.main.interactor.PolicyBindings;
import com.calravel.pma.feature.main.pres.FilterPanelViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.RssLoadingViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.StationLayoutsViewModel_HiltModules;
import com.calravel.pma.feature.main.pres.VideoPlayerViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.AccountSettingsViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.LiveFragmentViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.LogoPledgeViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.MainActivityViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsActivityViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsRssViewModel_HiltModules;
import com.calravel.pma.feature.main.presenter.SegmentDetailsViewModel_HiltModules;
import com.calravel.pma.feature.main.view.AccountSettingsFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.HiltWrapper_NestedStationPickerController_InjectionEntryPoint;
import com.calravel.pma.feature.main.view.MainActivity_GeneratedInjector;
import com.calravel.pma.feature.main.view.MenuFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.SegmentDetailsActivity_GeneratedInjector;
import com.calravel.pma.feature.main.view.SegmentDetailsFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.SegmentDetailsRssFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.VideoPlayerActivity_GeneratedInjector;
import com.calravel.pma.feature.main.view.WebActivity_GeneratedInjector;
import com.calravel.pma.feature.main.view.WebFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.live.FullWebViewPageFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.live.LiveFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.live.RssHolder;
import com.calravel.pma.feature.main.view.live.StationLayoutsFragment_GeneratedInjector;
import com.calravel.pma.feature.main.view.ondemand.ProgramDetailsActivity_GeneratedInjector;
import com.calravel.pma.feature.messagerecording.presenter.MessageRecordingViewModel_HiltModules;
import com.calravel.pma.feature.messagerecording.view.MessageRecordingFragment_GeneratedInjector;
import com.calravel.pma.feature.messaging.assembly.HiltWrapper_FeatureModule;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel_HiltModules;
import com.calravel.pma.feature.messaging.view.TopicListFragment_GeneratedInjector;
import com.calravel.pma.feature.nowplaying.logic.HiltWrapper_DependenciesForSongAlbumArtRecovery;
import com.calravel.pma.feature.nowplaying.view.HiltWrapper_NowPlayingLargeView_Injection;
import com.calravel.pma.feature.pbs.auth.HiltWrapper_SingletonScopeBindings;
import com.calravel.pma.feature.pbs.auth.SingletonScopeCoroutineDispatcherProvider;
import com.calravel.pma.feature.pbs.auth.SingletonScopeProviders;
import com.calravel.pma.feature.pbs.mm.app.di.PresentationModule;
import com.calravel.pma.feature.pbs.mm.presenters.HiltWrapper_ShowInteractor_ShowInteractorEntryPoint;
import com.calravel.pma.feature.pbs.mm.ui.HiltWrapper_PbsMmAssetLaunchHelper_PbsMmGatewayEntryPoint;
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity_GeneratedInjector;
import com.calravel.pma.feature.pbs.passport.LoginActivity_GeneratedInjector;
import com.calravel.pma.feature.pbs.passport.PbsAuthCfgProvider;
import com.calravel.pma.feature.pbs.passport.assembly.PbsManagerModule;
import com.calravel.pma.feature.player.app.di.HiltWrapper_MediaSessionAndroidxMedia1Module;
import com.calravel.pma.feature.player.app.di.HiltWrapper_PlayerModuleBindings;
import com.calravel.pma.feature.player.app.di.PlayerModule;
import com.calravel.pma.feature.player.pres.ExperimentalViewModel_HiltModules;
import com.calravel.pma.feature.player.pres.PlayerControlViewModel_HiltModules;
import com.calravel.pma.feature.player.pres.SeekBarViewModel_HiltModules;
import com.calravel.pma.feature.player.service.media1.ForegroundService_GeneratedInjector;
import com.calravel.pma.feature.player.service.media1.MediaService_GeneratedInjector;
import com.calravel.pma.feature.player.ui.ExperimentalFragment_GeneratedInjector;
import com.calravel.pma.feature.player.ui.PlayerControlFragment_GeneratedInjector;
import com.calravel.pma.feature.player.ui.SeekBarFragment_GeneratedInjector;
import com.calravel.pma.feature.registration.assembly.RegistrationModule;
import com.calravel.pma.feature.registration.presenter.RegistrationViewModel_HiltModules;
import com.calravel.pma.feature.registration.view.RegistrationActivity_GeneratedInjector;
import com.calravel.pma.feature.share.assembly.ShareModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A namespace holder whose nested types only declare structure. Each `*_GeneratedInjector`
 * interface a component implements ties one Android class to the component of matching lifetime. A
 * new injected fragment, activity or service must be added to the implements list of the right
 * component here, or its injection has no component to run in.
 */
public final class App_HiltComponents {
  /**
   * The private constructor blocks instantiation, since every member is a static nested type.
   */
  private App_HiltComponents() {
  }

  /**
   * The innermost component, created per view that sits inside a fragment. It has no modules and
   * no injectors, so it only adds what FragmentC and its ancestors already bind. Its builder is
   * reached through FragmentC, which includes ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-lifetime component, a child of ActivityC through FragmentCBuilderModule. It injects
   * the seventeen fragments in its implements list. Because it includes
   * ViewWithFragmentCBuilderModule and implements ViewWithFragmentComponentBuilderEntryPoint,
   * views attached to these fragments get their component from here.
   * DefaultViewModelFactories.FragmentEntryPoint lets fragments obtain view-model factories backed
   * by ViewModelC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements AlarmFragment_GeneratedInjector,
        AlarmToggleFragment_GeneratedInjector,
        SleepTimerToggleFragment_GeneratedInjector,
        LoginFragment_GeneratedInjector,
        AccountSettingsFragment_GeneratedInjector,
        MenuFragment_GeneratedInjector,
        SegmentDetailsFragment_GeneratedInjector,
        SegmentDetailsRssFragment_GeneratedInjector,
        WebFragment_GeneratedInjector,
        FullWebViewPageFragment_GeneratedInjector,
        LiveFragment_GeneratedInjector,
        StationLayoutsFragment_GeneratedInjector,
        MessageRecordingFragment_GeneratedInjector,
        TopicListFragment_GeneratedInjector,
        ExperimentalFragment_GeneratedInjector,
        PlayerControlFragment_GeneratedInjector,
        SeekBarFragment_GeneratedInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        GeneratedComponent {
    /**
     * Builder that ActivityC hands out through
     * FragmentComponentManager.FragmentComponentBuilderEntryPoint when a fragment first needs its
     * component.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached directly to an activity, a child of ActivityC through
   * ViewCBuilderModule. Like ViewWithFragmentC, it has no modules or injectors of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Component that builds view models. Each listed BindsModule contributes the binding that
   * constructs one view model. The same twenty view models appear as KeyModule entries in
   * ActivityRetainedC, and the two lists must stay in step when a view model is added or removed.
   * HiltWrapper_Bindings and HiltWrapper_Providers from the paid-membership feature add their
   * bindings only at this level.
   */
  @Subcomponent(
      modules = {
        AccountSettingsViewModel_HiltModules.BindsModule.class,
        AlarmToggleViewModel_HiltModules.BindsModule.class,
        ExperimentalViewModel_HiltModules.BindsModule.class,
        FilterPanelViewModel_HiltModules.BindsModule.class,
        HiltWrapper_Bindings.class,
        HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
        HiltWrapper_Providers.class,
        LiveFragmentViewModel_HiltModules.BindsModule.class,
        LoginViewModel_HiltModules.BindsModule.class,
        LogoPledgeViewModel_HiltModules.BindsModule.class,
        MainActivityViewModel_HiltModules.BindsModule.class,
        MessageRecordingViewModel_HiltModules.BindsModule.class,
        PlayerControlViewModel_HiltModules.BindsModule.class,
        RegistrationViewModel_HiltModules.BindsModule.class,
        RssLoadingViewModel_HiltModules.BindsModule.class,
        SeekBarViewModel_HiltModules.BindsModule.class,
        SegmentDetailsActivityViewModel_HiltModules.BindsModule.class,
        SegmentDetailsRssViewModel_HiltModules.BindsModule.class,
        SegmentDetailsViewModel_HiltModules.BindsModule.class,
        SleepTimerToggleViewModel_HiltModules.BindsModule.class,
        StationLayoutsViewModel_HiltModules.BindsModule.class,
        TopicListViewModel_HiltModules.BindsModule.class,
        VideoPlayerViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // ViewModelC is a child of ActivityRetainedC and a sibling of ActivityC. A view model can
    // therefore depend on retained and singleton bindings, but never on anything bound only in
    // ActivityC, such as PresentationModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-lifetime component, a child of ActivityRetainedC. PresentationModule is installed
   * here, so its bindings reach activities, their fragments and views, but not services or view
   * models. Besides the activity injectors, two HiltWrapper entry points let code fetch
   * ShowInteractor and PbsMmGateway dependencies from an activity's component. The builder entry
   * points hand FragmentC and ViewC builders to the component managers.
   */
  @Subcomponent(
      modules = {
        FragmentCBuilderModule.class,
        ViewCBuilderModule.class,
        HiltWrapper_ActivityModule.class,
        HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        PresentationModule.class
      }
  )
  public abstract static class ActivityC implements BaseActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
                                                    SegmentDetailsActivity_GeneratedInjector,
                                                    VideoPlayerActivity_GeneratedInjector,
                                                    WebActivity_GeneratedInjector,
                                                    ProgramDetailsActivity_GeneratedInjector,
                                                    HiltWrapper_ShowInteractor_ShowInteractorEntryPoint,
                                                    HiltWrapper_PbsMmAssetLaunchHelper_PbsMmGatewayEntryPoint,
                                                    ShowActivity_GeneratedInjector,
                                                    LoginActivity_GeneratedInjector,
                                                    RegistrationActivity_GeneratedInjector,
                                                    ActivityComponent,
                                                    DefaultViewModelFactories.ActivityEntryPoint,
                                                    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
                                                    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
                                                    ViewComponentManager.ViewComponentBuilderEntryPoint,
                                                    GeneratedComponent {
    // Builder requested through ActivityComponentManager.ActivityComponentBuilderEntryPoint, which
    // ActivityRetainedC implements.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that lives per activity across configuration changes. It is the parent of both
   * ActivityC and ViewModelC, so anything bound here is shared by an activity and its view models.
   * The KeyModule entries collect which view model classes the factory may build through
   * ViewModelC. HiltWrapper_SavedStateHandleModule and the lifecycle module supply the per-screen
   * saved state and retained lifecycle that view models receive.
   */
  @Subcomponent(
      modules = {
        AccountSettingsViewModel_HiltModules.KeyModule.class,
        AlarmToggleViewModel_HiltModules.KeyModule.class,
        ActivityCBuilderModule.class,
        ViewModelCBuilderModule.class,
        ExperimentalViewModel_HiltModules.KeyModule.class,
        FilterPanelViewModel_HiltModules.KeyModule.class,
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        HiltWrapper_SavedStateHandleModule.class,
        LiveFragmentViewModel_HiltModules.KeyModule.class,
        LoginViewModel_HiltModules.KeyModule.class,
        LogoPledgeViewModel_HiltModules.KeyModule.class,
        MainActivityViewModel_HiltModules.KeyModule.class,
        MessageRecordingViewModel_HiltModules.KeyModule.class,
        PlayerControlViewModel_HiltModules.KeyModule.class,
        RegistrationViewModel_HiltModules.KeyModule.class,
        RssLoadingViewModel_HiltModules.KeyModule.class,
        SeekBarViewModel_HiltModules.KeyModule.class,
        SegmentDetailsActivityViewModel_HiltModules.KeyModule.class,
        SegmentDetailsRssViewModel_HiltModules.KeyModule.class,
        SegmentDetailsViewModel_HiltModules.KeyModule.class,
        SleepTimerToggleViewModel_HiltModules.KeyModule.class,
        StationLayoutsViewModel_HiltModules.KeyModule.class,
        TopicListViewModel_HiltModules.KeyModule.class,
        VideoPlayerViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder obtained from SingletonC through the ActivityRetainedComponentBuilderEntryPoint it
    // implements.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-lifetime component, a direct child of SingletonC. It has no modules of its own, so the
   * messaging, foreground and media services listed here see only singleton-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements MessagingService_GeneratedInjector,
      ForegroundService_GeneratedInjector,
      MediaService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Builder exposed to ServiceComponentManager through ServiceComponentBuilderEntryPoint, which
     * SingletonC implements.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
        AlarmModule.class,
        AppModuleBindings.class,
        ActivityRetainedCBuilderModule.class,
        ServiceCBuilderModule.class,
        ApplicationContextModule.class,
        CapabilityModule.class,
        HiltWrapper_AppModule.class,
        com.calravel.pma.feature.pbs.passport.assembly.HiltWrapper_Bindings.class,
        HiltWrapper_FeatureAuthPaidMembershipProModule.class,
        HiltWrapper_FeatureModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        HiltWrapper_MainModuleBindings.class,
        HiltWrapper_MediaSessionAndroidxMedia1Module.class,
        HiltWrapper_PbsMmApiModule.class,
        HiltWrapper_PlayerModuleBindings.class,
        HiltWrapper_SingletonScopeBindings.class,
        MainModule.class,
        PbsAuthCfgProvider.class,
        PbsManagerModule.class,
        PbsPassportModule.class,
        PlayerModule.class,
        PolicyBindings.class,
        RegistrationModule.class,
        ShareModule.class,
        SingletonScopeCoroutineDispatcherProvider.class,
        SingletonScopeProviders.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      Dependencies.HiltEntryPoint,
      HiltWrapper_PbsShowOnClickHandlerDependencies,
      StartupReceiver_GeneratedInjector,
      HiltWrapper_NestedStationPickerController_InjectionEntryPoint,
      RssHolder.RssHolderInjections,
      HiltWrapper_DependenciesForSongAlbumArtRecovery,
      HiltWrapper_NowPlayingLargeView_Injection,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Declaring ViewWithFragmentC as a subcomponent makes it a child of whichever component includes
   * this module, which is FragmentC. The same pattern repeats in each builder module below.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete builder under the Hilt builder type, so a request for
     * ViewWithFragmentComponentBuilder yields ViewWithFragmentC.Builder without any hand-written
     * provider.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Included by ActivityC, which makes FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets the fragment component manager ask for FragmentComponentBuilder and receive
     * FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Included by ActivityC, which makes ViewC a child of the activity rather than of any fragment.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Maps ViewComponentBuilder to ViewC.Builder for views not hosted in a fragment.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC. This placement sets the lifetime and visible bindings of every
   * view model.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * HiltViewModelFactory requests ViewModelComponentBuilder and receives this builder, creating
     * a fresh ViewModelC per view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Included by ActivityRetainedC, so each retained scope can spawn ActivityC instances, one per
   * activity instance it outlives.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Maps ActivityComponentBuilder to ActivityC.Builder for ActivityComponentManager.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Included by SingletonC, making ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Supplies ActivityRetainedC.Builder to the retained component manager under the Hilt builder
     * type.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Included by SingletonC, so services hang directly off the root and skip the activity branch
   * entirely.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Maps ServiceComponentBuilder to ServiceC.Builder, which ServiceComponentManager uses to
     * build one component per service instance.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
