/*
 * Runs registration and login against the RBM API and saves the resulting credentials in the
 * registration model. checkLogin first asks the model for a form config. Without one, it verifies
 * the stored credentials or, when none exist, registers an automatic user built from the
 * installation id. Registration tries updateUser before createUser and stores credentials only on
 * success.
 */
package com.calravel.pma.feature.registration.interactor;

import com.google.common.base.Strings;
import com.calravel.App;
import com.calravel.commons.func.trycatch.Try;
import com.calravel.configuration.SettingsProvider;
import com.calravel.exception.LoginException;
import com.calravel.pma._refactoring.Dependencies;
import com.calravel.pma.common.rbm.entity.User;
import com.calravel.pma.common.uid.AppUidProvider;
import com.calravel.pma.feature.registration.entity.FormConfig;
import com.calravel.pma.feature.registration.entity.FormData;
import com.calravel.pma.feature.registration.entity.RegistrationModel;
import com.calravel.rbm.AuthenticationException;
import com.calravel.rbm.Credentials;
import com.calravel.rbm.RbmApi;
import com.calravel.rbm.RbmRequestErrorException;

import java.io.IOException;

import javax.inject.Inject;

public class InteractorImpl implements Interactor {
    private static final String TAG = "Registration.Interactor";

    private final SettingsProvider mSettings;
    private final RbmApi mRbmApi;
    private final AppUidProvider mAppUidProvider;
    private final RegistrationModel mModel;

    @Inject
    public InteractorImpl(final SettingsProvider settingsProvider, final RbmApi rbmApi, final AppUidProvider appUidProvider) {
        mSettings = settingsProvider;
        mRbmApi = rbmApi;
        mAppUidProvider = appUidProvider;
        // The model comes from the application context, not from the injected arguments.
        mModel = App.ctx().model().getRegistration();
    }

    @Deprecated
    public InteractorImpl() {
        this(Dependencies.get().settingsProvider(), Dependencies.get().rbmApi(), Dependencies.get().appUidProvider());
    }

    @Override
    public Try<FormConfig> checkLogin() {
        // A non-null config means the user must fill in the form. It is returned as a success, and
        // no server call is made.
        FormConfig config = mModel.getRegistrationFormConfig();
        if (config != null) {
            return Try.success(config);
        }
        // Otherwise the Try yields null. Stored credentials are checked against the server, and
        // with none stored an automatic registration runs. A throw from either branch makes the
        // Try fail.
        return Try.of(() -> {
            mModel.getCreds()
                .executeIfPresent(this::checkCreds)
                .executeIfAbsent(() -> register().get());
            return null;
        });
    }

    @Override
    public Try<Void> register(FormData data) {
        return registerImpl(createUser(data));
    }

    @Override
    public Try<Void> register() {
        // Automatic registration counts as a skip. With a skip max of 3 and two skips counted,
        // this success raises the count to 3, and the form stops being offered.
        Try<Void> t = registerImpl(createDefaultUser());
        if (t.isSuccess()) {
            mModel.countSkip();
        }
        return t;
    }

    public void loginOrRegister(String mUserName, String mPassword, String mEmail, int mStationId) throws AuthenticationException, IOException, RbmRequestErrorException, LoginException {
        if (Strings.nullToEmpty(mUserName).isEmpty()) {
            throw new LoginException("user name is empty");
        }
        if (Strings.nullToEmpty(mPassword).isEmpty()) {
            throw new LoginException("password is empty");
        }
        Credentials creds = new Credentials(mUserName, mPassword);
        mRbmApi.setCredentials(creds);
        try {
            mRbmApi.getUser();
        } catch (Exception e) {
            User user = new User();
            user.firstName = mUserName;
            user.lastName = mUserName;
            user.login = mUserName;
            user.email = mEmail;
            user.password = mPassword;
            user.passwordConfirmation = mPassword;
            user.defaultStationId = mStationId;
            user.membershipStationId = mStationId;
            mRbmApi.createUser(user);
        }
        // Reached only after getUser or createUser succeeded, so a failed login leaves the stored
        // credentials unchanged.
        mModel.storeCreds(creds);
    }

    private void checkCreds(Credentials creds) {
        // Throws if the stored credentials are not accepted by the server.
        tryToGetUser(creds).get();
    }

    private Try<Void> registerImpl(User user) {
        Try<Credentials> t = tryToRegister(user);
        // When update fails, tryToRegister returns the create attempt, so this failure carries the
        // exception from createUser.
        if (t.isFailure()) {
            return Try.failure(t.getException());
        }
        mModel.storeCreds(t.get());
        return Try.success(null);
    }

    private Try<Credentials> tryToRegister(User user) {
        // setCredentials inside the update attempt stays in effect on the API even when this
        // attempt fails.
        Try<Credentials> t = tryToUpdate(user);
        if (t.isSuccess()) {
            return t;
        }
        return tryToCreate(user);
    }

    private Try<Credentials> tryToUpdate(User user) {
        return Try.of(() -> {
            Credentials c = new Credentials(user.login, user.password);
            mRbmApi.setCredentials(c);
            mRbmApi.updateUser(user);
            return c;
        });
    }

    private Try<User> tryToGetUser(Credentials creds) {
        return Try.of(() -> {
            mRbmApi.setCredentials(creds);
            return mRbmApi.getUser();
        });
    }

    private Try<Credentials> tryToCreate(User user) {
        return Try.of(() -> mRbmApi.createUser(user));
    }

    private User createUser(FormData v) {
        // The station id comes from SettingsProvider.getInstance(), while createDefaultUser reads
        // the injected mSettings.
        int stationId = SettingsProvider.getInstance().getStationId();
        User u = new User();
        u.firstName = v.firstName;
        u.lastName = v.lastName;
        u.email = v.email;
        // The email doubles as the login, so credentials saved from the form carry a username that
        // the model then checks as an email.
        u.login = v.email;
        u.password = v.password;
        u.passwordConfirmation = v.password;
        u.defaultStationId = stationId;
        u.membershipStationId = stationId;
        return u;
    }

    private User createDefaultUser() {
        int stationId = mSettings.getStationId();
        // The installation id fills the login, the password and both names, and the email is
        // empty. A login that fails the model's email check keeps the form on offer until the skip
        // limit is reached.
        String uid = mAppUidProvider.getInstallationUid();
        User u = new User();
        u.firstName = uid;
        u.lastName = uid;
        u.email = "";
        u.login = uid;
        u.password = uid;
        u.passwordConfirmation = uid;
        u.defaultStationId = stationId;
        u.membershipStationId = stationId;
        return u;
    }
}
