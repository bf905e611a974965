package com.calravel.pma.feature.messaging.presenter;

/**
 * Holds the fully qualified class name used as the lazy map key for the view model key.
 */
public final class TopicListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Holds no value; declaring it keeps a reference to the view model type.
   */
  static TopicListViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified class name, or the map key will not resolve.
   */
  public static String lazyClassKeyName = "com.calravel.pma.feature.messaging.presenter.TopicListViewModel";
}
