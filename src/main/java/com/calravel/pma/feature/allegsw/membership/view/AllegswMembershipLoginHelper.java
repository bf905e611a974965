/*
 * Wires a login button to launch AllegswMembershipWebLoginActivity for a result. A matching
 * RESULT_OK result becomes a SignInHelperCallback.onUserFound call carrying the returned account
 * name. The button's context must be an Activity, because the launch casts it, and the host must
 * forward onActivityResult here.
 */
package com.calravel.pma.feature.allegsw.membership.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calravel.R;
import com.calravel.pma.feature.registration.view.SignInHelperCallback;

public class AllegswMembershipLoginHelper
    implements View.OnClickListener {

    private final Context mContext;
    private int mRequestCode;
    private SignInHelperCallback mCallback;

    public AllegswMembershipLoginHelper(
        final View loginBtn,
        final int requestCode,
        final SignInHelperCallback callback) {

        mContext = loginBtn.getContext();
        mRequestCode = requestCode;
        mCallback = callback;
        loginBtn.setOnClickListener(this);
    }

    // Forwarded from the hosting activity.

    public void onActivityResult(
        final int requestCode, final int resultCode, final Intent data){

        // Drops results for other request codes and canceled results, so a host can forward every
        // result without filtering.
        if(requestCode != mRequestCode || resultCode != Activity.RESULT_OK){
            return;
        }

        String acc = data.getStringExtra(
            AllegswMembershipWebLoginActivity.EXTRA_ACCOUNT_NAME);

        // First and last name are always passed as null.
        mCallback.onUserFound(acc, null, null);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.login_button) {
            openWebLoginActivity(mContext);
        }
    }

    /**
     * Launches under mRequestCode, the same code onActivityResult filters on, so only this
     * launch's result is accepted.
     */
    public void openWebLoginActivity(Context ctx){

        ((Activity) ctx).startActivityForResult(
            new Intent(ctx, AllegswMembershipWebLoginActivity.class),
            mRequestCode);
    }
}
