/*
 * Dagger factory that builds ModelImpl from nine injected providers. It stores the providers, not
 * the values, so each call to get asks every provider for its value at that moment, in
 * constructor-parameter order, and hands them to newInstance. Whether those values are new or
 * shared objects depends on the providers' own bindings. The static create method only wraps the
 * constructor. newInstance can be called directly with ready-made dependencies, skipping providers
 * altogether. Its parameter order must match the ModelImpl constructor it forwards to.
 */
package com.calravel.model.impl;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.StationService;
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase;
import com.calravel.pma.feature.pbs.passport.PbsPassportManager;
import com.calravel.pma.feature.registration.entity.RegistrationModel;
import com.calravel.pra.app.cache.CacheRecordDao;
import com.calravel.rbm.RbmApi;
import com.calravel.rbm.api.RbmWebApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModelImpl_Factory implements Factory<ModelImpl> {
    /**
     * Providers are resolved lazily in get, not when the factory is constructed.
     */
    private final Provider<Context> contextProvider;

    private final Provider<StationService> stationServiceProvider;

    private final Provider<RbmWebApi> rbmWebApiProvider;

    private final Provider<RbmApi> rbmApiProvider;

    private final Provider<RegistrationModel> registrationProvider;

    private final Provider<CacheRecordDao> cacheDaoProvider;

    private final Provider<PbsPassportManager> pbsPassportManagerProvider;

    private final Provider<SettingsProvider> settingsProvider;

    private final Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider;

    public ModelImpl_Factory(
            Provider<Context> contextProvider,
            Provider<StationService> stationServiceProvider,
            Provider<RbmWebApi> rbmWebApiProvider,
            Provider<RbmApi> rbmApiProvider,
            Provider<RegistrationModel> registrationProvider,
            Provider<CacheRecordDao> cacheDaoProvider,
            Provider<PbsPassportManager> pbsPassportManagerProvider,
            Provider<SettingsProvider> settingsProvider,
            Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider
    ) {
        this.contextProvider = contextProvider;
        this.stationServiceProvider = stationServiceProvider;
        this.rbmWebApiProvider = rbmWebApiProvider;
        this.rbmApiProvider = rbmApiProvider;
        this.registrationProvider = registrationProvider;
        this.cacheDaoProvider = cacheDaoProvider;
        this.pbsPassportManagerProvider = pbsPassportManagerProvider;
        this.settingsProvider = settingsProvider;
        this.getAuthorizedUserUseCaseProvider = getAuthorizedUserUseCaseProvider;
    }

    @Override
    public ModelImpl get() {
	    // Providers are queried left to right, so any side effects of resolving them happen in
	    // this order.
	    return newInstance(contextProvider.get(), stationServiceProvider.get(), rbmWebApiProvider.get(),
                rbmApiProvider.get(), registrationProvider.get(), cacheDaoProvider.get(), pbsPassportManagerProvider.get(), settingsProvider.get(), getAuthorizedUserUseCaseProvider.get());
    }

    public static ModelImpl_Factory create(
            Provider<Context> contextProvider,
            Provider<StationService> stationServiceProvider,
            Provider<RbmWebApi> rbmWebApiProvider,
            Provider<RbmApi> rbmApiProvider,
            Provider<RegistrationModel> registrationProvider,
            Provider<CacheRecordDao> cacheDaoProvider,
            Provider<PbsPassportManager> pbsPassportManagerProvider,
            Provider<SettingsProvider> settingsProvider,
            Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider
    ) {
        // Same as calling the constructor; kept so generated component code can build the factory
        // through one static entry point.
        return new ModelImpl_Factory(contextProvider, stationServiceProvider, rbmWebApiProvider, rbmApiProvider, registrationProvider, cacheDaoProvider, pbsPassportManagerProvider, settingsProvider, getAuthorizedUserUseCaseProvider);
    }

	public static ModelImpl newInstance(Context context, StationService stationService, RbmWebApi rbmWebApi, RbmApi rbmApi, RegistrationModel registration, CacheRecordDao cacheDao, PbsPassportManager pbsPassportManager, SettingsProvider settingsProvider, GetAuthorizedUserUseCase getAuthorizedUserUseCase)
	{
		// Arguments are forwarded positionally, so a change to the ModelImpl constructor signature
		// must be mirrored here and in get.
		return new ModelImpl(context, stationService, rbmWebApi, rbmApi, registration, cacheDao, pbsPassportManager, settingsProvider, getAuthorizedUserUseCase);
	}
}
