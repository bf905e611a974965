/*
 * Navigator for MainActivity, bound to its nav_host_fragment container. Every navigation also
 * schedules the activity's menu to close 200 ms later.
 */
package com.calravel.pma.core.navigation;

import android.os.Handler;

import com.calravel.R;
import com.calravel.pma.feature.main.view.MainActivity;

import java.util.Map;

public class PmaMainNavigator extends AppNavigator {
    private final MainActivity activity;

    public PmaMainNavigator(MainActivity activity) {
        super(activity, R.id.nav_host_fragment);
        this.activity = activity;
    }

    @Override
    public void navigate(
            NavigationRequest request,
            Map<Class<? extends NavigationRequest>, NavigationHandler<?>> customHandlers
    ) {
        // The close is posted before navigating and runs on this thread's looper, after the
        // transaction or activity start has been issued.
        new Handler().postDelayed(activity::closeMenu, 200L);
        super.navigate(request, customHandlers);
    }
}
