/*
 * Exposes the RegistrationViewModel class name as a string key, next to a static field of that
 * type.
 */
package com.calravel.pma.feature.registration.presenter;

public final class RegistrationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RegistrationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calravel.pma.feature.registration.presenter.RegistrationViewModel";
}
