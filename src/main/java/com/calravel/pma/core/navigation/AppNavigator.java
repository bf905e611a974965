/*
 * Carries out navigation requests for a FragmentActivity whose container view has the given id.
 * navigate() first looks for a custom handler registered for the request's class; a handler may
 * return a follow-up request, which is navigated with the same handler map. Without a handler, the
 * request is dispatched by type. Fragment requests replace the container's content, intent
 * requests start an activity, deferred requests are resolved and navigated again, and router
 * commands do nothing.
 */
package com.calravel.pma.core.navigation;

import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.funx.Funx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.feature.pbs.passport.LoginActivity;

import java.util.Map;
import java.util.Objects;

public class AppNavigator {
    private static final String TAG = "AppNavigator";
    private final FragmentActivity activity;
    private final int id;

    public AppNavigator(FragmentActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    public void navigate(
            NavigationRequest request,
            Map<Class<? extends NavigationRequest>, NavigationHandler<?>> customHandlers
    ) {
        // Lookup uses the exact runtime class, so a subclass of a registered request type misses
        // that handler.
        final NavigationHandler handler = customHandlers.get(request.getClass());
        if (handler != null) {
            final NavigationRequest nextRequest = handler.handle(activity, request);
            // A null result ends the chain, and each non-null result recurses once more.
            if (nextRequest != null) {
                navigate(nextRequest, customHandlers);
            }
        } else {
            Funx.match(request)
                    .is(Router.Command.class).then(this::handle)
                    .is(NavigationRequests.ByFragmentClass.class).then(this::navigate)
                    .is(NavigationRequests.ByIntent.class).then(this::navigate)
                    .is(NavigationRequests.Deferred.class).then(deferred -> navigate(deferred, customHandlers));
        }
    }

    private void handle(Router.Command command) {
        // Back is the only command and takes no action here.
    }


    public Class<? extends Fragment> getLastFragmentClass() {
        // Throws NullPointerException when the container currently holds no fragment.
        return getFragmentManager().findFragmentById(id).getClass();
    }

    private void navigate(NavigationRequests.ByFragmentClass desc) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Lets the FragmentManager reorder and merge operations within this transaction.
        transaction.setReorderingAllowed(true);
        transaction.replace(id, desc.getFragmentClass(), desc.getArgs());
        // commit() schedules the replacement asynchronously. Any fragment already in the container
        // is removed.
        transaction.commit();
    }

    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    private void navigate(NavigationRequests.ByIntent desc) {

        final Intent intent = desc.getIntent();
        final ComponentName component = intent.getComponent();
        final String nextActivityClassName = component == null
                ? null
                : component.getClassName();

        // Login is blocked with a toast when the pbs_auth_enabled resource is false. An implicit
        // intent has no component, so its name is null and this check never applies to it.
        if (LangUtils.equals(LoginActivity.class.getName(), nextActivityClassName) && !activity.getResources().getBoolean(R.bool.pbs_auth_enabled)) {
            App.toast(R.string.authenticated_feature_disabled);
            return;
        }

        // If no activity can handle the intent, a toast is shown instead of calling startActivity.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            App.toast("Can't handle action.");
        }
    }

    private void navigate(NavigationRequests.Deferred desc,
                          Map<Class<? extends NavigationRequest>, NavigationHandler<?>> customHandlers) {
        // The supplier runs only now, at navigation time. A null result throws
        // NullPointerException with this message.
        navigate(
                Objects.requireNonNull((NavigationRequest) desc.getSupplier().get(), "Deferred navigation request is null"),
                customHandlers);
    }
}
