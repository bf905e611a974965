/*
 * Supplies LoginViewModel instances to Dagger by taking six dependencies from their providers and
 * passing them to the view-model constructor. The constructor and create only capture the
 * providers, and nothing is resolved until get runs. Each get call asks every provider again and
 * builds a fresh LoginViewModel. newInstance is the plain construction step that get delegates to,
 * and it can also be called directly with ready-made objects.
 */
package com.calravel.pma.feature.login.pres;

import com.calravel.configuration.SettingsProvider;
import com.calravel.model.Model;
import com.calravel.pma.feature.authpaidmembershippro.logic.AuthorizeUserUseCase;
import com.calravel.pma.feature.authpaidmembershippro.logic.GetAuthorizedUserUseCase;
import com.calravel.pma.feature.authpaidmembershippro.logic.LogoutUseCase;
import com.calravel.pma.feature.login.logic.SelectAuthImplementationUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Each provider field is final and set once in the constructor, and the factory never caches the
   * values these providers return.
   */
  private final Provider<Model> modelProvider;

  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider;

  private final Provider<AuthorizeUserUseCase> authorizeUserUseCaseProvider;

  private final Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public LoginViewModel_Factory(Provider<Model> modelProvider,
      Provider<SettingsProvider> settingsProvider,
      Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider,
      Provider<AuthorizeUserUseCase> authorizeUserUseCaseProvider,
      Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.modelProvider = modelProvider;
    this.settingsProvider = settingsProvider;
    this.selectAuthImplementationUseCaseProvider = selectAuthImplementationUseCaseProvider;
    this.authorizeUserUseCaseProvider = authorizeUserUseCaseProvider;
    this.getAuthorizedUserUseCaseProvider = getAuthorizedUserUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  @Override
  public LoginViewModel get() {
    // Java evaluates these arguments left to right, in the same order as the constructor
    // parameters, so an exception from one provider means the later providers are never asked.
    return newInstance(modelProvider.get(), settingsProvider.get(), selectAuthImplementationUseCaseProvider.get(), authorizeUserUseCaseProvider.get(), getAuthorizedUserUseCaseProvider.get(), logoutUseCaseProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<Model> modelProvider,
      Provider<SettingsProvider> settingsProvider,
      Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider,
      Provider<AuthorizeUserUseCase> authorizeUserUseCaseProvider,
      Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    // Static alternative to the constructor that passes the six providers through in the same
    // order.
    return new LoginViewModel_Factory(modelProvider, settingsProvider, selectAuthImplementationUseCaseProvider, authorizeUserUseCaseProvider, getAuthorizedUserUseCaseProvider, logoutUseCaseProvider);
  }

  public static LoginViewModel newInstance(Model model, SettingsProvider settingsProvider,
      SelectAuthImplementationUseCase selectAuthImplementationUseCase,
      AuthorizeUserUseCase authorizeUserUseCase,
      GetAuthorizedUserUseCase getAuthorizedUserUseCase, LogoutUseCase logoutUseCase) {
    // Arguments go straight to the LoginViewModel constructor in the order received, with no null
    // check here.
    return new LoginViewModel(model, settingsProvider, selectAuthImplementationUseCase, authorizeUserUseCase, getAuthorizedUserUseCase, logoutUseCase);
  }
}
