/*
 * Hilt_RegistrationActivity casts its component to this type and calls it to fill the activity's
 * fields.
 */
package com.calravel.pma.feature.registration.view;

/**
 * Component implements this to inject RegistrationActivity's fields.
 */
public interface RegistrationActivity_GeneratedInjector {
  void injectRegistrationActivity(RegistrationActivity registrationActivity);
}
