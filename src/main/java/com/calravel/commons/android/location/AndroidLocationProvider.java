/*
 * Location source built on the platform LocationManager. Each subscription requires both the GPS
 * and network providers to be on, then asks the enabled providers for updates one after another,
 * five seconds apart. It forwards every fix, records it as last known, and fails after fifteen
 * seconds; disposing removes the listener and the queued callbacks. When an activity is given, a
 * missing-provider error once offers to open the location settings and then subscribes again.
 */
package com.calravel.commons.android.location;

import static android.content.Context.LOCATION_SERVICE;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.location.LocationManager.PASSIVE_PROVIDER;
import static android.os.SystemClock.uptimeMillis;
import static android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.calravel.commons.R;
import com.calravel.commons.android.app.ActivityResult;
import com.calravel.commons.android.app.BaseApp;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.func.Tuple;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.rx.RetryResolution;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

class AndroidLocationProvider extends LocationProvider {
	private static final String E_TIMEOUT = "No result from any location provider";
	private static final String E_LOCATION_SERVICE_NOT_FOUND = "Location service not found";
	private static final String E_PROVIDER_NOT_FOUND = "Provider not found";
	private static final String E_SETTINGS_DECLINED = "Settings declined";

	private final FragmentActivity mActivity;

	AndroidLocationProvider(FragmentActivity activity) {mActivity = activity;}

	@Override
	public Observable<Location> location() {
		// setupProvider runs for every subscription, including each resubscription made by
		// retryWhen.
		return Observable.<Location>create(AndroidLocationProvider::setupProvider)
				.compose(this::setupRecovery);
	}

	private static void setupProvider(ObservableEmitter<Location> emitter) {
		Optional<LocationManager> locManager = getService();
		locManager
				.ifPresentOrElse(m -> onService(m, emitter),
						err(emitter, E_LOCATION_SERVICE_NOT_FOUND));
	}

	private static Optional<LocationManager> getService() {
		Context context = BaseApp.getInstance();
		return Optional.ofNullable((LocationManager) context.getSystemService(LOCATION_SERVICE));
	}

	private static void onService(LocationManager m, ObservableEmitter<Location> e) {
		if (isMainProvidersEnabled(m)) {
			LocationListener l = createAdapter(e);
			// new Handler() binds to the looper of the subscribing thread, so subscription must
			// happen on a thread that has one.
			Handler handler = new Handler();
			Object token = new Object();
			// Pairs providers with start times: with all three enabled, GPS starts now, passive at
			// now + 5000 ms and network at now + 10000 ms, and zip cuts the infinite delay stream
			// to the provider count. findLast is the terminal step that makes peek run, and it
			// finds nothing only when no provider is enabled.
			Stream.zip(getAllProviders(m), getDelays(), Tuple::of)
					.peek(p -> handler.postAtTime(
							() -> m.requestLocationUpdates(p.get1(), 0L, 0.0F, l), token, p.get2()))
					.findLast()
					.executeIfAbsent(err(e, E_PROVIDER_NOT_FOUND));
			// The timeout is queued under the same token and only the cancellable removes it, so a
			// subscription still open 15 s after start ends with TimeoutException even after fixes
			// have arrived.
			handler.postAtTime(err(e, new TimeoutException(E_TIMEOUT)), token,
					uptimeMillis() + MILLISECONDS.convert(15, SECONDS));
			e.setCancellable(() -> {
				m.removeUpdates(l);
				handler.removeCallbacksAndMessages(token);
			});
		} else
			err(e, E_PROVIDER_NOT_FOUND).run();
	}

	private static boolean isMainProvidersEnabled(LocationManager m) {
		return Stream.of(GPS_PROVIDER, NETWORK_PROVIDER)
				.allMatch(m::isProviderEnabled);
	}

	private static Stream<String> getAllProviders(LocationManager m) {
		return Stream.of(GPS_PROVIDER, PASSIVE_PROVIDER, NETWORK_PROVIDER)
				.filter(p -> m.isProviderEnabled(p));
	}

	private static Stream<Long> getDelays() {
		long now = uptimeMillis();
		return Stream.iterate(now, t -> t + MILLISECONDS.convert(5, SECONDS));
	}

	private static LocationListener createAdapter(ObservableEmitter<Location> e) {
		return new LocationListener() {
			@Override
			public void onLocationChanged(Location loc) {
				e.onNext(loc);
				setLastKnown(loc);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onProviderDisabled(String provider) {}
		};
	}

	private Observable<Location> setupRecovery(Observable<Location> stream) {
		return mActivity == null ? stream : stream.retryWhen(recover(mActivity));
	}

	private static RetryResolution recover(FragmentActivity activity) {
		AtomicInteger attempts = new AtomicInteger(0);
		// The attempt count lives in a closure built once per location() call, so only the first
		// missing-provider error opens the settings. A second one, or any other error, ends the
		// stream; errors are matched on message text.
		return errors -> errors.flatMap(e -> E_PROVIDER_NOT_FOUND.equals(e.getMessage()) && (attempts.incrementAndGet() == 1)
				? openSettings(activity)
				: Observable.<ActivityResult>error(e));
	}

	private static Observable<ActivityResult> openSettings(FragmentActivity activity) {
		// The dialog's cancel button fails with E_SETTINGS_DECLINED, which recover passes on. OK
		// completes, and only then does defer start the settings screen, whose result, whatever
		// its code, makes retryWhen resubscribe.
		return Completable.create(e -> new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.android_location_provider_settings_message))
				.setNegativeButton(activity.getString(R.string.android_location_provider_cancel),
						(d, w) -> e.onError(LangUtils.error(E_SETTINGS_DECLINED)))
				.setPositiveButton(activity.getString(R.string.android_location_provider_ok),
						(d, w) -> e.onComplete())
				.show())
				.andThen(Single.defer(() -> Ctx.startActivityForResult(activity, new Intent(ACTION_LOCATION_SOURCE_SETTINGS))))
				.toObservable();
	}

	/**
	 * Returned as a Runnable so it can serve as the Optional fallback, the empty-stream action and
	 * a Handler callback.
	 */
	private static Runnable err(ObservableEmitter<Location> e, String message) {
		return () -> e.onError(LangUtils.error(message));
	}

	private static Runnable err(ObservableEmitter<Location> e, Throwable err) {
		return () -> e.onError(err);
	}
}
