/*
 * Declares checks for login state and vault access on passport content, and combines them in
 * resolvePassportAccess.
 */
package com.calravel.pma.feature.pbs.passport;

import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi;

import java.io.IOException;

public interface PbsPassportManager {

    enum AccessState {
        LOGIN_REQUIRED,
        ACCESS_DENIED,
        ACCESS_GRANTED
    }

    /**
     * Checks run from the cheapest to the network-bound. Access is granted outright when the
     * feature is off or not required, and an unauthorized user gets LOGIN_REQUIRED. An unexpired
     * vault grants access. Only an expired vault leads to checkVaultAccess, whose IOException
     * propagates to the caller.
     */
    default AccessState resolvePassportAccess(boolean passportRequired) throws IOException {
        if (!isPassportEnabled() || !passportRequired) {
            return AccessState.ACCESS_GRANTED;
        }

        if (!isUserAuthorized()) {
            return AccessState.LOGIN_REQUIRED;
        }
        if (!isVaultAccessExpired()) {
            return AccessState.ACCESS_GRANTED;
        }
        return checkVaultAccess()
                    ? AccessState.ACCESS_GRANTED
                    : AccessState.ACCESS_DENIED;
    }

    boolean isPassportEnabled();

    boolean isUserAuthorized();

    /**
     * Нужно уведомить пользовтеля, что ему скоро придётся обновить доступ
     */
    boolean isNeedToShowExpirationWarning();

    boolean isVaultAccessExpired();

    boolean checkVaultAccess() throws IOException;

    void login(PbsUserProfileApi.Profile profile);

    void logoff();
}
