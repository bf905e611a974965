/*
 * Decides whether the manual registration form must be shown, and keeps the stored credentials and
 * the skip counter behind that decision. The form is needed only when three things hold:
 * registration is enabled, the stored username is missing or not a valid email, and the skip limit
 * from resources has not been reached. Otherwise getRegistrationFormConfig returns null.
 */
package com.calravel.pma.feature.registration.entity;

import com.annimon.stream.Optional;
import com.calravel.R;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.lang.LangUtils;
import com.calravel.configuration.SettingsProvider;
import com.calravel.messaging.GoogleServices;
import com.calravel.rbm.Credentials;
import com.calravel.rbm.RbmApi;

public class RegistrationModelImpl implements RegistrationModel {

    SettingsProvider settingsProvider;

    public RegistrationModelImpl(
            final RbmApi rbmApi,
            final SettingsProvider settingsProvider
    ) {
        // Must be assigned before the next line, because getCreds reads the credentials through
        // this field.
        this.settingsProvider = settingsProvider;
        // Hands any saved credentials to the API at construction. With none saved, the API
        // receives null.
        rbmApi.setCredentials(getCreds().orElse(null));
    }

    @Override
    public boolean isValidEmail(final String value) {
        return EmailAddressValidatorKt.isEmailAddressValid(value);
    }


    public Optional<Credentials> getCreds() {
        return Optional.ofNullable(settingsProvider.restoreCreds());
    }

    public void storeCreds(final Credentials creds) {
        settingsProvider.storeCreds(creds);
    }

    public void clearCreds(){
        settingsProvider.clearCreds();
    }

    /**
     * Counting stops at the limit. With a max of 3 and a count of 3, the count stays 3. A max of 0
     * or less turns counting off entirely.
     */
    public void countSkip() {
        int max = Res.intg(R.integer.registration_skip_max_count);
        if (max > 0) {
            int count = Settings.skipCount();
            if (count < max) {
                Settings.skipCount(count + 1);
            }
        }
    }

    public FormConfig getRegistrationFormConfig() {
        return shouldPerformManualRegistration() ? config() : null;
    }

    public boolean isRegistrationFormEnabled() {
        return isEnabled();
    }

    private boolean shouldPerformManualRegistration() {
        Optional<Credentials> creds = getCreds();
        boolean exists = creds.isPresent();
        // A stored login that fails the email check still sends the user to the form, just as
        // missing credentials do.
        boolean emailInvalid = exists && !isValidEmail(creds.get().username);
        return isEnabled() && (!exists || emailInvalid) && !isSkipLimitExhausted();
    }

    private static boolean isSkipLimitExhausted() {
        int max = Res.intg(R.integer.registration_skip_max_count);
        // With a max of 0 or below this is never true, so the skip count can never hide the form.
        return max > 0 && Settings.skipCount() >= max;
    }

    private static FormConfig config() {
        FormConfig config = new FormConfig();
        config.skippable = Res.bool(R.bool.registration__skippable);
        config.hasGoogleSignIn = GoogleServices.isAvailable();
        return config;
    }

    private boolean isEnabled() {
        return Res.bool(R.bool.registration__enabled);
    }

    private static class Settings extends SimplePreferences {
        /**
         * Starts at 0. Each static accessor below creates a new Settings over the "settings"
         * preferences, so no instance is kept between calls.
         */
        SimplePreferences.Pref<Integer> skipCount = pref("registration.skipCount", Integer.class, 0);

        private Settings() {
            super("settings");
        }

        static int skipCount() {
            return LangUtils.intValue(new Settings().skipCount.get());
        }

        static void skipCount(int value) {
            new Settings().skipCount.set(value);
        }
    }
}
