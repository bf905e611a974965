/*
 * Contract only; getCreds returns an Optional, so callers handle missing credentials without null
 * checks.
 */
package com.calravel.pma.feature.registration.entity;

import com.annimon.stream.Optional;
import com.calravel.rbm.Credentials;

/**
 * Registration state: stored credentials, the skip counter and the form to show.
 */
public interface RegistrationModel {

    boolean isValidEmail(String value);

    Optional<Credentials> getCreds();

    void storeCreds(Credentials creds);

    void countSkip();

    FormConfig getRegistrationFormConfig();
}
