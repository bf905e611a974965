/*
 * Chooses a location source: the Play services one when the location library is present and
 * reports SUCCESS, otherwise the platform one, which is also used whenever the check fails. Both
 * sources write the static last-known fix, which all instances share.
 */
package com.calravel.commons.android.location;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.calravel.commons.android.gms.base.Gms;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public abstract class LocationProvider {
	private static final String TAG = "LocationProvider";
	private static Location sLastKnown;

	public static Single<LocationProvider> get() {
		return requestProvider(null);
	}

	public static Single<LocationProvider> get(FragmentActivity activity) {
		return requestProvider(activity);
	}

	public static Observable<Location> locations(FragmentActivity activity) {
		return requestProvider(activity).flatMapObservable(LocationProvider::location);
	}

	/**
	 * A null activity means the chosen provider shows no recovery screens.
	 */
	private static Single<LocationProvider> requestProvider(FragmentActivity activity) {
		return Gms.check(Gms.Component.LOCATION)
				.map(code -> code == ConnectionResult.SUCCESS
						? new PlayServicesLocationProvider(activity)
						: new AndroidLocationProvider(activity))
				.onErrorReturnItem(new AndroidLocationProvider(activity));
	}

	/**
	 * Null until some provider has delivered a fix in this process.
	 */
	public static Location getLastKnown() {
		return sLastKnown;
	}

	static void setLastKnown(Location l) {
		sLastKnown = l;
	}

	public abstract Observable<Location> location();
}
