/*
 * Builds Repo instances for the dependency graph: get() pulls a SettingsProvider from the held
 * provider and passes it to newInstance, which calls the Repo constructor, so every get() yields a
 * new Repo.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.configuration.SettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Repo_Factory implements Factory<Repo> {
  private final Provider<SettingsProvider> settingsProvider;

  public Repo_Factory(Provider<SettingsProvider> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Repo get() {
    return newInstance(settingsProvider.get());
  }

  public static Repo_Factory create(Provider<SettingsProvider> settingsProvider) {
    return new Repo_Factory(settingsProvider);
  }

  public static Repo newInstance(SettingsProvider settingsProvider) {
    return new Repo(settingsProvider);
  }
}
