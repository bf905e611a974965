/*
 * Supplies the application's Model to the dependency graph. Each call to get() pulls one value
 * from each of the eight providers and passes them to provideModel, which builds a ModelImpl.
 * provideModel also builds a GetAuthorizedUserUseCase on every call, from persistent storage
 * obtained for the same Context. create() only wraps the providers in a new factory. The finished
 * Model goes through Preconditions.checkNotNullFromProvides, which throws if the result is null.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;
import com.calravel.model.Model;
import com.calravel.model.impl.ModelImpl;
import com.calravel.pma.StationService;
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl;
import com.calravel.pra.app.cache.CacheRecordDao;
import com.calravel.rbm.RbmApi;
import com.calravel.rbm.api.RbmWebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideModelFactory implements Factory<Model> {
  // Providers are kept unresolved, so no dependency is fetched until get() runs, and each call
  // sees whatever the provider returns at that moment.
  private final Provider<Context> contextProvider;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<RbmWebApi> rbmWebApiProvider;

  private final Provider<RbmApi> rbmApiProvider;

  private final Provider<RegistrationModelImpl> registrationModelProvider;

  private final Provider<CacheRecordDao> cacheRecordDaoProvider;

  private final Provider<PbsPassportManager> pbsPassportManagerProvider;

  // Despite the name, this holds a Provider of SettingsProvider, and get() unwraps it like the
  // other seven.
  private final Provider<SettingsProvider> settingsProvider;

  public AppModule_ProvideModelFactory(Provider<Context> contextProvider,
      Provider<StationService> stationServiceProvider, Provider<RbmWebApi> rbmWebApiProvider,
      Provider<RbmApi> rbmApiProvider, Provider<RegistrationModelImpl> registrationModelProvider,
      Provider<CacheRecordDao> cacheRecordDaoProvider,
      Provider<PbsPassportManager> pbsPassportManagerProvider,
      Provider<SettingsProvider> settingsProvider) {
    this.contextProvider = contextProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.rbmWebApiProvider = rbmWebApiProvider;
    this.rbmApiProvider = rbmApiProvider;
    this.registrationModelProvider = registrationModelProvider;
    this.cacheRecordDaoProvider = cacheRecordDaoProvider;
    this.pbsPassportManagerProvider = pbsPassportManagerProvider;
    this.settingsProvider = settingsProvider;
  }

  // Resolves all eight providers in constructor order on every call, so a new ModelImpl is built
  // each time and nothing is cached in this factory.
  @Override
  public Model get() {
    return provideModel(contextProvider.get(), stationServiceProvider.get(), rbmWebApiProvider.get(), rbmApiProvider.get(), registrationModelProvider.get(), cacheRecordDaoProvider.get(), pbsPassportManagerProvider.get(), settingsProvider.get());
  }

  // Equivalent to the constructor; callers wiring the graph use this static entry point instead of
  // new.
  public static AppModule_ProvideModelFactory create(Provider<Context> contextProvider,
      Provider<StationService> stationServiceProvider, Provider<RbmWebApi> rbmWebApiProvider,
      Provider<RbmApi> rbmApiProvider, Provider<RegistrationModelImpl> registrationModelProvider,
      Provider<CacheRecordDao> cacheRecordDaoProvider,
      Provider<PbsPassportManager> pbsPassportManagerProvider,
      Provider<SettingsProvider> settingsProvider) {
    return new AppModule_ProvideModelFactory(contextProvider, stationServiceProvider, rbmWebApiProvider, rbmApiProvider, registrationModelProvider, cacheRecordDaoProvider, pbsPassportManagerProvider, settingsProvider);
  }

  // Static, so the Model can be built from objects already in hand without any providers, as get()
  // does after unwrapping them.
  public static Model provideModel(Context context, StationService stationService,
      RbmWebApi rbmWebApi, RbmApi rbmApi, RegistrationModelImpl registrationModel,
      CacheRecordDao cacheRecordDao, PbsPassportManager pbsPassportManager,
      SettingsProvider settingsProvider) {
    // The storage for GetAuthorizedUserUseCase comes from a direct static call keyed on the
    // Context, not from a Provider field of this factory, so the eight constructor arguments do
    // not cover it.
    return Preconditions.checkNotNullFromProvides(new ModelImpl(context, stationService, rbmWebApi, rbmApi, registrationModel, cacheRecordDao, pbsPassportManager, settingsProvider, new GetAuthorizedUserUseCase(FeatureAuthPaidMembershipProModule_PersistentStorageFactory.persistentStorage(context))));
  }
}
