/*
 * Supplies an AlarmFragment with its CapabilityManager under Dagger's MembersInjector contract.
 * create wraps a provider, and injectMembers asks that provider for an instance on each call. It
 * then hands the instance to the static injectCapabilityManager, which writes the fragment's
 * capabilityManager field directly, so that field must stay non-private and visible to this
 * package.
 */
package com.calravel.pma.feature.alarm.view;

import com.calravel.pma.core.permissions.ui.CapabilityManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmFragment_MembersInjector implements MembersInjector<AlarmFragment> {
  private final Provider<CapabilityManager> capabilityManagerProvider;

  public AlarmFragment_MembersInjector(Provider<CapabilityManager> capabilityManagerProvider) {
    this.capabilityManagerProvider = capabilityManagerProvider;
  }

  public static MembersInjector<AlarmFragment> create(
      Provider<CapabilityManager> capabilityManagerProvider) {
    return new AlarmFragment_MembersInjector(capabilityManagerProvider);
  }

  @Override
  public void injectMembers(AlarmFragment instance) {
    // One get() per injection; whether the same CapabilityManager comes back each time depends on
    // how the provider is bound.
    injectCapabilityManager(instance, capabilityManagerProvider.get());
  }

  public static void injectCapabilityManager(AlarmFragment instance,
      CapabilityManager capabilityManager) {
    instance.capabilityManager = capabilityManager;
  }
}
