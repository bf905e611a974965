/*
 * Hosts a LoginView and a LogoutView stacked in one content area, and picks the visible one from
 * the login state at creation. Login runs through LoginView: activity results are forwarded to it,
 * and once it confirms membership it calls onUserFound here, which stores the username and
 * restarts the app. Logout clears the username and restarts the same way. The view switch happens
 * only in onCreate, so a changed login state is shown through the restart, not by toggling views
 * here.
 */
package com.calravel.pma.feature.allegsw.membership.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.calravel.App;
import com.calravel.R;
import com.calravel.app.BaseActivity;
import com.calravel.pma.feature.registration.view.SignInHelperCallback;
import com.calravel.pra.common.view.LogoutView;

/**
 * Main screen of the "allegsw." feature, showing either the {@link LoginView} or the
 * {@link LogoutView} depending on the login state.
 */
public class AllegswMembershipLoginActivity
    extends BaseActivity
    implements View.OnClickListener, SignInHelperCallback {

    private LoginView mLoginView;
    private LogoutView mLogoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login view becomes the content, and the logout view is layered over it at full size;
        // both stay attached, and only their visibility decides which one shows.
        setContentView(mLoginView = createLoginView(this));
        addContentView(mLogoutView = createLogoutView(this, this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the no-argument isAuthorized, which reads the app-wide context.
        if(AllegswLoginIntegration.isAuthorized()) {
            displayLogoutView();
        } else {
            displayLoginView();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(
        final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginView's helper needs this forward to receive the web login result under its request
        // code 1.
        mLoginView.onActivityResult(requestCode, resultCode, data);
    }

    // Handles the logout button of mLogoutView.
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.logout_button) {
            onLogout();
        }
    }

    // Called by mLoginView once access is granted.
    @Override
    public void onUserFound(final String acc, final String fn, final String ln) {
        // Only the account name is used; fn and ln are ignored.
        onLogin(acc);
    }

    void onLogin(final String acc) {
        AllegswLoginIntegration.setUsername(acc);
        // The username is stored before the restart is posted 500 ms later on the current thread's
        // looper, so the restarted app sees the user as logged in.
        new Handler().postDelayed(() -> App.restart(this), 500);
    }

    void onLogout() {
        AllegswLoginIntegration.logout();
        // The logout restart waits 2000 ms, four times the login delay.
        new Handler().postDelayed(() -> App.restart(this), 2000);
    }

    private void displayLoginView() {
        mLogoutView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.VISIBLE);
    }

    private void displayLogoutView() {
        mLoginView.setVisibility(View.GONE);
        mLogoutView.setVisibility(View.VISIBLE);
        // The name is read fresh from storage each time the logout view is shown.
        mLogoutView.setUserName(AllegswLoginIntegration.getUsername());
    }

    private static LoginView createLoginView(final Context ctx) {
        return new LoginView(ctx);
    }

    /**
     * cl receives the logout button's clicks; the activity passes itself, which is why its onClick
     * checks R.id.logout_button.
     */
    private static LogoutView createLogoutView(final Context ctx, final View.OnClickListener cl){
        LogoutView logout = new LogoutView(ctx);
        logout.setTitle(R.string.allegsw__login_view_title);
        logout.setDescription(R.string.allegsw__logout_view_description);
        logout.setButtonText(R.string.authenticated_logout);
        logout.setButtonColors(R.color.authenticated_login_button_normal,
                R.color.authenticated_login_button_pressed,
                R.color.authenticated_login_button_stroke,
                R.color.authenticated_login_button_text_color);
        logout.setBackgroundResource(R.color.authenticated_login_screen_bg);
        logout.setTextColor(R.color.authenticated_text_color);
        logout.setOnLogoutClickListener(cl);
        return logout;
    }
}
