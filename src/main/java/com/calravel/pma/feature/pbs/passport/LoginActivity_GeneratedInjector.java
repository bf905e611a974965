/*
 * Declares the injection entry that Hilt_LoginActivity calls on its component after a cast.
 */
package com.calravel.pma.feature.pbs.passport;

/**
 * Component implements this to inject LoginActivity's fields.
 */
public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
