package com.calravel.pma.feature.main.presenter;

/**
 *
 * <p>Tracks the key in a map for {@link LiveFragmentViewModel}.
 *
 */
public final class LiveFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed field that keeps a reference to LiveFragmentViewModel for this key.
   */
  static LiveFragmentViewModel keepFieldType;

  /**
   * Must match the fully qualified view model class name.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.presenter.LiveFragmentViewModel";
}
