package com.calravel.pma.feature.main.pres;

/**
 * Tracks the lazy map key for {@link VideoPlayerViewModel}.
 */
public final class VideoPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed field that keeps a reference to the view model class tied to this key.
   */
  static VideoPlayerViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name used as the lazy key.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.main.pres.VideoPlayerViewModel";
}
