/*
 * Builds NotificationPermissionRequestPolicy instances for Dagger from a provider of its nested
 * Repository type. get resolves the repository at call time and passes it to newInstance. The
 * static create and newInstance serve wiring code that holds either a provider or a resolved
 * repository.
 */
package com.calravel.pma.feature.main.interactor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationPermissionRequestPolicy_Factory implements Factory<NotificationPermissionRequestPolicy> {
  private final Provider<NotificationPermissionRequestPolicy.Repository> repoProvider;

  public NotificationPermissionRequestPolicy_Factory(
      Provider<NotificationPermissionRequestPolicy.Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public NotificationPermissionRequestPolicy get() {
    // Each call makes a new policy.
    return newInstance(repoProvider.get());
  }

  public static NotificationPermissionRequestPolicy_Factory create(
      Provider<NotificationPermissionRequestPolicy.Repository> repoProvider) {
    return new NotificationPermissionRequestPolicy_Factory(repoProvider);
  }

  public static NotificationPermissionRequestPolicy newInstance(
      NotificationPermissionRequestPolicy.Repository repo) {
    return new NotificationPermissionRequestPolicy(repo);
  }
}
