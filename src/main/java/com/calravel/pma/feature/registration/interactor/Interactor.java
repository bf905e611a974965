/*
 * Contract only; every step wraps its outcome in a Try, and register comes both with and without
 * form data.
 */
package com.calravel.pma.feature.registration.interactor;

import com.calravel.commons.func.trycatch.Try;
import com.calravel.pma.feature.registration.entity.FormConfig;
import com.calravel.pma.feature.registration.entity.FormData;

/**
 * Login and registration steps of the registration screen.
 */
public interface Interactor {

    Try<FormConfig> checkLogin();

    Try<Void> register(FormData data);

    Try<Void> register();
}
