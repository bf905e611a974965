/*
 * Wires a button to Facebook login and passes the user's email and names to a
 * SignInHelperCallback. The constructor makes this object the click listener and registers it with
 * the shared LoginManager through its own CallbackManager. A click configures the LoginManager,
 * logs out any current token and requests the email read permission. On success,
 * requestAccountData sends an async Graph "me" request for email, first_name and last_name, and
 * the reply arrives in onCompleted. Only a non-empty email reaches the callback; otherwise an
 * error dialog is shown. Cancel does nothing and errors are only logged.
 */
package com.calravel.pma.feature.registration.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultRegistryOwner;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginTargetApp;
import com.google.common.base.Joiner;
import com.calravel.utils.DialogUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignInHelper implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, View.OnClickListener {

    private static final String TAG = "FacebookSignInHelper";
    private static final String EMAIL = "email";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";

    private final SignInHelperCallback mCallback;
    private final CallbackManager mFbCallbackManager;
    /**
     * Taken from the button so that onCompleted can show the error dialog without holding an
     * activity.
     */
    private final Context context;

    public FacebookSignInHelper(View btn, SignInHelperCallback callback) {
        mCallback = callback;
        mFbCallbackManager = CallbackManager.Factory.create();
        context = btn.getContext();

        btn.setOnClickListener(this);

        LoginManager loginManager = LoginManager.getInstance();
        // Registering here, before any click, routes login results delivered through
        // mFbCallbackManager to onSuccess, onCancel or onError.
        loginManager.registerCallback(mFbCallbackManager, this);
    }

    // Login results arrive through the ActivityResultRegistryOwner used in onClick.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onClick(View v) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.setLoginTargetApp(LoginTargetApp.FACEBOOK);
        loginManager.setAuthType("rerequest");
        loginManager.setFamilyLogin(false);
        loginManager.setShouldSkipAccountDeduplication(false);

        // Logging out an existing token first makes the login flow start over instead of reusing
        // the earlier session.
        if (AccessToken.getCurrentAccessToken() != null) {
            loginManager.logOut();
        }

        // The view's context must be an ActivityResultRegistryOwner, such as a ComponentActivity;
        // any other context makes this cast throw ClassCastException.
        loginManager.logInWithReadPermissions(
                (ActivityResultRegistryOwner) v.getContext(),
                mFbCallbackManager,
                Arrays.asList(EMAIL));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        requestAccountData(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        // user press back button; just left blank
    }

    @Override
    public void onError(FacebookException error) {
        // Just log error
        Log.e(TAG, "onError: ", error);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {

        String email = getField(object, EMAIL);
        String firstName = getField(object, FIRST_NAME);
        String lastName = getField(object, LAST_NAME);

        // firstName and lastName may be null; only the email is required. Example: a reply of
        // {"first_name":"A"} has no email, so the dialog is shown and the callback is not called.
        if (email != null && !email.isEmpty()) {
            mCallback.onUserFound(email, firstName, lastName);
        } else {
            DialogUtils.showErrorDialog(context, "Unable to retrieve Facebook Login information");
        }
    }

    private void requestAccountData(AccessToken accessToken) {
        GraphRequest req = GraphRequest.newMeRequest(accessToken, this);
        Bundle parameters = new Bundle();
        // Joins to the single value "email,first_name,last_name", which limits the Graph reply to
        // the three fields read in onCompleted.
        parameters.putString("fields", Joiner.on(',').join(EMAIL, FIRST_NAME, LAST_NAME));
        req.setParameters(parameters);
        // Does not return the reply here; the response is delivered later to onCompleted on this
        // object.
        req.executeAsync();
    }

    /**
     * Returns null for a null object, an absent field or a parse failure, so callers test for null
     * instead of catching exceptions.
     */
    private String getField(JSONObject res, String field) {
        try {
            if (res != null && res.has(field)) {
                return res.getString(field);
            } else {
                Log.d(TAG, "Field `" + field + "` is absent");
                return null;
            }
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing JSON");
            return null;
        }
    }
}
