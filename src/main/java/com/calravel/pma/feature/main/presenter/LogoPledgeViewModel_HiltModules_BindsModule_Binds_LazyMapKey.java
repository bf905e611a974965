package com.calravel.pma.feature.main.presenter;

/**
 *
 * <p>Tracks the key in a map for {@link LogoPledgeViewModel}.
 *
 */
public final class LogoPledgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed field that keeps a reference to LogoPledgeViewModel for this key.
   */
  static LogoPledgeViewModel keepFieldType;

  /**
   * Must match the fully qualified view model class name.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.LogoPledgeViewModel";
}
