package com.calravel.pma.feature.main.presenter;

/**
 *
 * <p>Tracks the key in a map for {@link AccountSettingsViewModel}.
 *
 */
public final class AccountSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed field that keeps a reference to AccountSettingsViewModel for this key.
   */
  static AccountSettingsViewModel keepFieldType;

  /**
   * Must match the fully qualified view model class name.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.AccountSettingsViewModel";
}
