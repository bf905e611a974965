/*
 * Ties each screen's lifecycle to app-wide services, with every registration paired with its
 * removal. onCreate registers a local broadcast receiver and onDestroy removes it. onResume and
 * onPause pair the child security listener. onResumeFragments and onPause pair the navigator with
 * the shared navigator holder. The starting flag, the security-check flag and the navigator are
 * read on each resume, so changes made after a resume apply from the next one.
 */
package com.calravel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calravel.App;
import com.calravel.R;
import com.calravel.helpers.ChildSecurityHelper;
import com.calravel.model.ChildSecurity;
import com.calravel.model.MetricsModel;
import com.calravel.model.Model;
import com.calravel.pma.core.navigation.AppNavigator;
import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Base of the app's screens: injected model, metrics and alarm service; phones stay in portrait
 * unless {@link #isAllowedToRotate()} says otherwise; while resumed, a child security violation
 * asks for the unlock code and closes the screen when it is cancelled; the app's close event
 * finishes it; the up arrow goes back; a pending alarm is played once a screen other than the
 * starting one resumes; onResumePostCreate runs on the first resume after creation; its navigator
 * serves the app's navigation while it is in front.
 */
@AndroidEntryPoint
public class BaseActivity extends Hilt_BaseActivity implements ChildSecurity.OnChildSecurityCheck {

    /**
     * Injected while super.onCreate runs (see Hilt_BaseActivity), so these three fields are still
     * null in anything called before it, such as isAllowedToRotate.
     */
    @Inject
    AlarmService alarmService;

    @Inject
    MetricsModel metricsModel;

    @Inject
    Model model;

    /**
     * Consulted only when resuming; setting it false keeps the screen off the child security
     * listener list from the next resume on.
     */
    private boolean childSecurityCheckEnabled = true;

    /**
     * False by default, so every screen runs the alarm check on resume unless it is marked as the
     * starting one.
     */
    private boolean starting = false;

    /**
     * Set by every onCreate, including re-creation after a configuration change, and consumed by
     * the next onResume.
     */
    private boolean resumePostCreatePending = false;

    /**
     * Null for screens without one; then onResumeFragments and onPause leave the shared holder
     * alone.
     */
    private AppNavigator navigator;

    /**
     * Every BaseActivity that is created and not yet destroyed holds one of these, so a single
     * close event finishes all of them.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Asked before super.onCreate, so the orientation is requested before any layout is set,
        // and before injection, so overrides must not use the injected fields.
        if (!isAllowedToRotate()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        resumePostCreatePending = true;
        // Registered after super.onCreate and removed in onDestroy, so the screen still closes on
        // the event while paused or stopped.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(closeReceiver, new IntentFilter(App.CLOSE_APPLICATION_EVENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (childSecurityCheckEnabled) {
            // Paired with the removal in onPause, so only a resumed screen listens and answers a
            // violation.
            model.getChildSecurity().addListener(this);
        }
        if (!starting) {
            // Runs on every resume, not only the first, so returning to a screen checks for a
            // pending alarm again.
            alarmService.check();
        }
        if (resumePostCreatePending) {
            // Cleared before the hook runs, so even if the hook throws it is not run again on the
            // next resume.
            resumePostCreatePending = false;
            onResumePostCreate();
        }
    }

    /**
     * Called once from the first onResume after each onCreate.
     */
    protected void onResumePostCreate() {
    }

    /**
     * The screen's navigator, if it has one, carries out the app's navigation requests while the
     * screen is in front; requests made meanwhile wait in the holder.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (navigator != null) {
            App.ctx().getNavigation().getNavigatorHolder().setNavigator(navigator);
        }
    }

    @Override
    protected void onPause() {
        if (navigator != null) {
            // Cleared on every pause of a screen that has a navigator, matching the set in
            // onResumeFragments.
            App.ctx().getNavigation().getNavigatorHolder().removeNavigator();
        }
        // Removed whether or not the check is enabled, so a listener added while it was on is
        // still dropped after it is turned off.
        model.getChildSecurity().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep
        // holding this finished screen through the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * The action bar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Handled exactly like the system back action, so a subclass that overrides
            // onBackPressed also controls the up arrow.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViolateChildSecurity() {
        // After a successful unlock the screen stays as it was; cancelling finishes this screen
        // only.
        ChildSecurityHelper.show(this, new ChildSecurityHelper.OnChildSecurityUnlock() {
            @Override
            public void onChildSecurityUnlockSuccess() {
            }

            @Override
            public void onChildSecurityUnlockCancel() {
                finish();
            }
        });
    }

    /**
     * Tablets may follow the device rotation; phones stay in portrait.
     */
    protected boolean isAllowedToRotate() {
        // A boolean resource, so which value applies is chosen by the device's resource
        // qualifiers.
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Takes effect from the next resume.
     */
    public void setChildSecurityCheckEnabled(boolean enabled) {
        childSecurityCheckEnabled = enabled;
    }

    /**
     * Marks the screen shown while the app starts; it leaves a pending alarm to the screen opened
     * after it.
     */
    public void setStarting(boolean starting) {
        this.starting = starting;
    }

    /**
     * Keeps the screen's content clear of the system bars when the window draws behind them.
     */
    protected void setContentPaddingForEdgeToEdge() {
        // Each inset dispatch replaces the content view's padding with the current system bar
        // sizes, so any padding set on that view beforehand is overwritten.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Returned unconsumed, so views inside the content still receive the insets.
            return insets;
        });
    }

    /**
     * The view that lies under the status bar, when the screen's layout has one.
     */
    @Nullable
    public View getTopInsetsView() {
        return findViewById(R.id.topInsetsView);
    }

    public AppNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(AppNavigator navigator) {
        // Takes effect at the next onResumeFragments; set it before the screen resumes for it to
        // serve that resume.
        this.navigator = navigator;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public Model getModel() {
        return model;
    }
}
