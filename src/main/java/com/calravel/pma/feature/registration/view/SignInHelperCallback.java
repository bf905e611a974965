/*
 * Has one abstract method, so Java 8 code can pass a lambda.
 */
package com.calravel.pma.feature.registration.view;

/**
 * Receives the account a sign-in helper found; all values are null when none was found.
 */
public interface SignInHelperCallback {
    void onUserFound(String email, String firstName, String lastName);
}
