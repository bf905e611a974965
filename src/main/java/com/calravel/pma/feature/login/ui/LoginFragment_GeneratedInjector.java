/*
 * Declares the single method through which a LoginFragment receives its injected dependencies.
 */
package com.calravel.pma.feature.login.ui;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
