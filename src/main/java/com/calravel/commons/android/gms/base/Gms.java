/*
 * Checks whether Google Play services can be used and resolves its recoverable errors. check first
 * looks up a known class to verify that each requested client library is on the classpath, and
 * fails with a list of the missing ones. Otherwise it yields the availability code. recover turns
 * resolvable API errors into a resolution screen whose OK result triggers a retry.
 */
package com.calravel.commons.android.gms.base;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Stream;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.common.base.Joiner;
import com.calravel.commons.android.app.ActivityResult;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.lang.Reflections;
import com.calravel.commons.rx.RetryResolution;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class Gms {
    private static final String TAG = "Gms";

    public static Single<Integer> check(Component... components) {
        // When no components are given, only the base library is checked.
        Component[] target = LangUtils.isNotEmpty(components) ? components : new Component[]{Component.BASE};
        List<Component> missed = Stream.of(target)
                .filterNot(Component::isLibraryAdded)
                .toList();

        // The availability code is computed when check is called, not when the Single is
        // subscribed, so resubscribing returns the same code.
        return (missed.isEmpty()
                ? Single.just(getAvailabilityResult())
                : Single.<Integer>error(LangUtils.error("Missed libs for: " + Joiner.on(",").join(missed))))
                .doOnError(e -> Log.w(TAG, e))
                .doOnSuccess(integer -> { });
    }

    private static int getAvailabilityResult() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Ctx.get());
    }

    public static RetryResolution recover(FragmentActivity activity) {
        // Emitting an ActivityResult makes retryWhen resubscribe. Any other error, or a resolution
        // that ends without RESULT_OK, is passed on and ends the retries.
        return errors -> errors.flatMap(e -> e instanceof ResolvableApiException
                ? resolve((ResolvableApiException) e, activity).toObservable()
                : Observable.<ActivityResult>error(e));
    }

    private static Single<ActivityResult> resolve(ResolvableApiException e, FragmentActivity activity) {
        return Ctx.startIntentSenderForResult(activity, e.getResolution().getIntentSender(), null, 0, 0, 0, null)
                .flatMap(result -> result.code == Activity.RESULT_OK
                        ? Single.just(result)
                        : Single.<ActivityResult>error(LangUtils.error("Settings not fixed")));
    }

    public enum Component {
        BASE("com.google.android.gms.common.GoogleApiAvailability"),
        LOCATION("com.google.android.gms.location.LocationServices");

        public final String signatureClassName;

        Component(String signatureClassName) {this.signatureClassName = signatureClassName;}

        public boolean isLibraryAdded() {
            return Reflections.isClassAvailable(signatureClassName);
        }
    }
}
