/*
 * invoke() checks the stored pid and, only if it is empty, asks MVault about the stored e-mail and
 * writes back the returned pid; no other setting is touched.
 */
package com.calravel.pma.feature.pbs.passport.logic;

import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;
import com.calravel.pma.feature.pbs.passport.entity.MembershipInfo;

import javax.inject.Inject;

/**
 * A sign-in kept only by its e-mail gets the PBS profile id that MVault has for that e-mail.
 */
public class UpgradeToPidUseCase {

    private final SettingsProvider settingsProvider;
    private final MvaultImpl mvault;

    @Inject
    public UpgradeToPidUseCase(SettingsProvider settingsProvider, MvaultImpl mvault) {
        this.settingsProvider = settingsProvider;
        this.mvault = mvault;
    }

    public void invoke() {
        // An existing pid is never replaced or re-checked, so repeat calls make no lookup.
        if (settingsProvider.getPbsAuthProfilePid() != null) {
            return;
        }
        MembershipInfo info = mvault.getMembershipInfoByEmail(settingsProvider.getPbsAuthProfileEmail());
        // With no membership or no pid nothing is saved, so the next call looks up again.
        if (info != null && info.getPid() != null) {
            settingsProvider.setPbsAuthProfilePid(info.getPid());
        }
    }
}
