/*
 * Plain mutable holder; both flags are false until set.
 */
package com.calravel.pma.feature.registration.entity;

/**
 * What the registration form offers.
 */
public class FormConfig {
    public boolean skippable;
    public boolean hasGoogleSignIn;
}
