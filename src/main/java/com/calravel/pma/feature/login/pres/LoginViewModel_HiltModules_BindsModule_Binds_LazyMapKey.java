/*
 * Holds the LoginViewModel class name as the string key for the BindsModule map entry.
 */
package com.calravel.pma.feature.login.pres;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.calravel.pma.feature.login.pres.LoginViewModel";
}
