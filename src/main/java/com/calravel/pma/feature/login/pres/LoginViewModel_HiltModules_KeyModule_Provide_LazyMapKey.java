/*
 * Holds the same LoginViewModel class name as the string key for the KeyModule map entry.
 */
package com.calravel.pma.feature.login.pres;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.calravel.pma.feature.login.pres.LoginViewModel";
}
