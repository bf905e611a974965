/*
 * Keeps passport state in SettingsProvider. login stores the profile pid and email plus a
 * test-account hash, and isUserAuthorized only checks that a pid is stored. checkVaultAccess asks
 * MvaultImpl about membership by pid and stores the new expiry on success. That stored expiry
 * drives both the warning check and isVaultAccessExpired. logoff clears every stored value and
 * resets both prompt flags.
 */
package com.calravel.pma.feature.pbs.passport;

import android.content.Context;

import com.calravel.R;
import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.feature.pbs.auth.domain.PbsUserProfileApi;
import com.calravel.pma.feature.pbs.passport.data.MvaultImpl;
import com.calravel.pma.feature.pbs.passport.entity.MembershipInfo;

import java.time.ZonedDateTime;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Passport state kept in the settings: the signed-in PBS profile and the expiry of its MVault
 * membership.
 */
public class PbsPassportManagerImpl implements PbsPassportManager {

    /**
     * Length, in days, of the warning window before expiry.
     */
    private static final int EXPIRATION_WARNING_DAYS = 30;

    private final MvaultImpl mvault;
    private final SettingsProvider settingsProvider;
    private final Context context;

    @Inject
    public PbsPassportManagerImpl(MvaultImpl mvault, SettingsProvider settingsProvider, @ApplicationContext Context context) {
        this.mvault = mvault;
        this.settingsProvider = settingsProvider;
        this.context = context;
    }

    @Override
    public boolean isPassportEnabled() {
        // Feature switch, read from a boolean resource on every call.
        return context.getResources().getBoolean(R.bool.pbs__passport);
    }

    @Override
    public boolean isUserAuthorized() {
        return settingsProvider.getPbsAuthProfilePid() != null;
    }

    @Override
    public boolean isNeedToShowExpirationWarning() {
        ZonedDateTime expiration = settingsProvider.getPbsMvaulExpirationTime();
        // True from 30 days before expiry onward, including after expiry. An expiry 40 days away
        // gives false, 29 days away gives true, and 5 days past still gives true.
        return isUserAuthorized() && expiration != null
            && expiration.minusDays(EXPIRATION_WARNING_DAYS).isBefore(ZonedDateTime.now());
    }

    @Override
    public boolean isVaultAccessExpired() {
        ZonedDateTime expiration = settingsProvider.getPbsMvaulExpirationTime();
        // No stored expiry counts as expired, and so does an expiry equal to now.
        return expiration == null || !expiration.isAfter(ZonedDateTime.now());
    }

    @Override
    public boolean checkVaultAccess() {
        // Passes the stored expiry along with the pid and the test-account hash.
        MembershipInfo info = mvault.getMembershipInfoByPid(
            settingsProvider.getPbsAuthProfilePid(),
            settingsProvider.getPbsMvaultTestAccountHash(),
            settingsProvider.getPbsMvaulExpirationTime());
        // No info or no access returns false and leaves the stored expiry as it was.
        if (info == null || !info.hasAccess()) {
            return false;
        }
        settingsProvider.setPbsMvaulExpirationTime(info.getExpireDate());
        return true;
    }

    @Override
    public void login(PbsUserProfileApi.Profile profile) {
        settingsProvider.setPbsAuthProfilePid(profile.getPid());
        settingsProvider.setPbsAuthProfileEmail(profile.getEmail());
        // Stores whatever hashIfTestMailOrNull returns for this email, null included.
        settingsProvider.setPbsMvaultTestAccountHash(MvaultImpl.hashIfTestMailOrNull(profile.getEmail()));
    }

    @Override
    public void logoff() {
        settingsProvider.setPbsAuthProfilePid(null);
        settingsProvider.setPbsAuthProfileEmail(null);
        settingsProvider.setPbsMvaultTestAccountHash(null);
        settingsProvider.setPbsMvaulExpirationTime(null);
        // Both prompt flags reset to false, so the next sign-in starts with them cleared.
        settingsProvider.setPbsMvaulExpirationPromptShown(false);
        settingsProvider.setPbsMvaulExpirationPromptShownSecondTime(false);
    }
}
