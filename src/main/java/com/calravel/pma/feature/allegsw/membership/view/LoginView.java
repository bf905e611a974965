/*
 * Builds the login screen content: it inflates the login layout, gives the login button to an
 * AllegswMembershipLoginHelper with request code 1, and opens a learn-more URL from the other
 * button. When the helper reports an account, the view shows a progress dialog and asks Model for
 * membership info asynchronously. An eligible answer shows a toast and passes the account on to
 * the Context if it implements SignInHelperCallback. An empty body or a failed call shows the
 * service-unavailable error, and an ineligible answer shows access denied.
 */
package com.calravel.pma.feature.allegsw.membership.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.android.IntentActions;
import com.calravel.commons.android.app.Ctx;
import com.calravel.pma.feature.allegsw.membership.entity.MembershipInfo;
import com.calravel.pma.feature.allegsw.membership.entity.Model;
import com.calravel.pma.feature.registration.view.SignInHelperCallback;
import com.calravel.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginView
    extends LinearLayout
    implements SignInHelperCallback, View.OnClickListener {

    public static final String INFO_URL = "info";

    private final AllegswMembershipLoginHelper mHelper;
    private ProgressDialog mProgress;

    public LoginView(final Context ctx){

        super(ctx);

        inflate(ctx, R.layout.allegsw__view_login_page, this);

        // Request code 1 is the code the helper launches with and filters on; results reach it
        // only through onActivityResult below.
        mHelper = new AllegswMembershipLoginHelper(findViewById(R.id.login_button), 1, this);

        findViewById(R.id.learn_more).setOnClickListener(this);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void showProgress() {

        // Dismisses any earlier dialog first, so repeated calls do not stack progress dialogs.
        hideProgress();
        mProgress = DialogUtils.showProgressDialog(getContext());
    }

    public void hideProgress() {

        if(mProgress != null) {
            mProgress.dismiss();
        }
    }

    public void showError(String msg) {

        DialogUtils.showErrorDialog(getContext(), msg);
    }

    public void goSuccess(final String email) {

        App.toast(R.string.allegsw__msg_access_granted);
        // Hands off to the hosting activity; if the context is not a SignInHelperCallback, success
        // only shows the toast.
        if(getContext() instanceof SignInHelperCallback) {
            ((SignInHelperCallback) getContext()).onUserFound(email, null, null);
        }
    }

    public void goLearnMore() {

        IntentActions.from(this).doView(Ctx.str(R.string.allegsw__learn_more_url));
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.learn_more) {
            goLearnMore();
        }
    }

    // Called by mHelper with the account found on the web login; checks its membership.
    @Override
    public void onUserFound(final String acc, final String firstName, final String lastName) {
        showProgress();
        // enqueue runs the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread by default, so the dialog calls inside them run on the UI thread.
        final Call<MembershipInfo> call = Model.requestUserInfo(acc);
        call.enqueue(new Callback<MembershipInfo>() {

            @Override
            public void onResponse(Call<MembershipInfo> call, Response<MembershipInfo> response) {

                // Retrofit gives a null body for non-2xx responses, so those also end up as
                // service-unavailable.
                MembershipInfo info = response.body();
                if(info == null){
                    showError(Ctx.str(R.string.service_unavailable));
                } else if(Model.isEligible(info)){
                    goSuccess(acc);
                } else {
                    showError(Ctx.str(R.string.allegsw__msg_access_denied));
                }
                // Runs after whichever dialog or hand-off was chosen, so the progress dialog is
                // dismissed in all three branches.
                hideProgress();
            }

            @Override
            public void onFailure(Call<MembershipInfo> call, Throwable thr) {

                // Covers network errors and response conversion failures.
                showError(Ctx.str(R.string.service_unavailable));
                hideProgress();
            }
        });
    }
}
