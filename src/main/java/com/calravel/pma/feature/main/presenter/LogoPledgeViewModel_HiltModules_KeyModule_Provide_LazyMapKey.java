package com.calravel.pma.feature.main.presenter;

/**
 * Tracks the lazy map key for {@link LogoPledgeViewModel}.
 */
public final class LogoPledgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed field that keeps a reference to LogoPledgeViewModel for this key.
   */
  static LogoPledgeViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.LogoPledgeViewModel";
}
