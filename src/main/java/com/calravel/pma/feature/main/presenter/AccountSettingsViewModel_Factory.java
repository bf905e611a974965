/*
 * Builds AccountSettingsViewModel instances for Dagger from providers of the delete,
 * get-credentials and logout use cases. The constructor and create only store the three providers.
 * get resolves each provider on every call and passes the results to newInstance, so each call
 * yields a new view model.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.feature.main.interactor.AccountDeleteUseCase;
import com.calravel.pma.feature.main.interactor.AccountGetCredentialsUseCase;
import com.calravel.pma.feature.main.interactor.AccountLogoutUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AccountSettingsViewModel_Factory implements Factory<AccountSettingsViewModel> {
    private final Provider<AccountDeleteUseCase> accountDeleteUseCaseProvider;

    private final Provider<AccountGetCredentialsUseCase> accountGetCredentialsUseCaseProvider;

    private final Provider<AccountLogoutUseCase> accountLogoutUseCaseProvider;

    public AccountSettingsViewModel_Factory(
            Provider<AccountDeleteUseCase> accountDeleteUseCaseProvider,
            Provider<AccountGetCredentialsUseCase> accountGetCredentialsUseCaseProvider,
            Provider<AccountLogoutUseCase> accountLogoutUseCaseProvider) {
        this.accountDeleteUseCaseProvider = accountDeleteUseCaseProvider;
        this.accountGetCredentialsUseCaseProvider = accountGetCredentialsUseCaseProvider;
        this.accountLogoutUseCaseProvider = accountLogoutUseCaseProvider;
    }

    @Override
    public AccountSettingsViewModel get() {
        // The providers are resolved in constructor-argument order: delete, then credentials, then
        // logout. Each is fetched anew on every call, so any provider that creates fresh objects
        // hands this view model its own use case instances.
        return newInstance(accountDeleteUseCaseProvider.get(), accountGetCredentialsUseCaseProvider.get(), accountLogoutUseCaseProvider.get());
    }

    public static AccountSettingsViewModel_Factory create(
            Provider<AccountDeleteUseCase> accountDeleteUseCaseProvider,
            Provider<AccountGetCredentialsUseCase> accountGetCredentialsUseCaseProvider,
            Provider<AccountLogoutUseCase> accountLogoutUseCaseProvider) {
        // Same as calling the constructor; it exists so callers can obtain the factory through a
        // static method.
        return new AccountSettingsViewModel_Factory(accountDeleteUseCaseProvider, accountGetCredentialsUseCaseProvider, accountLogoutUseCaseProvider);
    }

    public static AccountSettingsViewModel newInstance(
            AccountDeleteUseCase accountDeleteUseCase,
            AccountGetCredentialsUseCase accountGetCredentialsUseCase,
            AccountLogoutUseCase accountLogoutUseCase) {
        // Builds the view model from already resolved use cases, bypassing the providers.
        return new AccountSettingsViewModel(accountDeleteUseCase, accountGetCredentialsUseCase, accountLogoutUseCase);
    }
}
