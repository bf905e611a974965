/*
 * Runs Google sign-in with the email scope and passes the account's email and names to a
 * SignInHelperCallback. The constructor builds a GoogleApiClient that is auto-managed with the
 * activity's lifecycle, and sets this object as the button's click listener. A click starts the
 * sign-in activity with mRequestCode. The host activity must forward its results to
 * onActivityResult, which claims only a matching request code. When alwaysChoice is set, access is
 * revoked on connect and again before each sign-in, so a previously granted account is cleared
 * before the chooser opens.
 */
package com.calravel.pma.feature.registration.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInHelper implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private final int mRequestCode;
    private final SignInHelperCallback mCallback;
    private final boolean mResetAccess;
    private final GoogleApiClient mGoogleApiClient;
    private FragmentActivity mActivity;

    public GoogleSignInHelper(FragmentActivity activity, View btn, int requestCode, SignInHelperCallback callback, boolean alwaysChoice) {
        this.mActivity = activity;
        this.mRequestCode = requestCode;
        this.mCallback = callback;
        this.mResetAccess = alwaysChoice;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        btn.setOnClickListener(this);
    }

    /**
     * Returns true when the result belonged to this helper and false to tell the caller to pass it
     * on. Example: with mRequestCode 9001, a result for code 42 returns false and is left
     * untouched.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        handleSignInResult(result);
        return true;
    }

    @Override
    public void onClick(View v) {
        performGoogleSignIn();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        if (mResetAccess) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void performGoogleSignIn() {
        if (mResetAccess && mGoogleApiClient.isConnected()) {
            // The chooser opens only in the revoke's result callback, so revocation finishes
            // first. When the client is not connected, revocation is skipped and the chooser opens
            // at once.
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(status -> startAccountSelection());
        } else {
            startAccountSelection();
        }
    }

    private void startAccountSelection() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, mRequestCode);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failure or a missing account still calls the callback, with all three values null, so
        // the receiver must handle nulls.
        if (result.isSuccess() && null != result.getSignInAccount()) {
            GoogleSignInAccount account = result.getSignInAccount();
            final String email = account.getEmail();
            final String firstName = account.getGivenName();
            final String lastName = account.getFamilyName();
            mCallback.onUserFound(email, firstName, lastName);
        } else mCallback.onUserFound(null, null, null);
    }
}
