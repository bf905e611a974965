/*
 * Location source using the fused provider from Play services. Each subscription first checks the
 * device's location settings for a high-accuracy request, and only then starts updates on the main
 * looper. It emits each non-null last location and stores it as last known. A settings failure
 * becomes an error that, when an activity is given, Gms.recover may resolve before resubscribing.
 */
package com.calravel.commons.android.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.calravel.commons.android.app.BaseApp;
import com.calravel.commons.android.gms.base.Gms;

import io.reactivex.rxjava3.core.Observable;

class PlayServicesLocationProvider extends LocationProvider {

    private FragmentActivity mActivity;

    PlayServicesLocationProvider(FragmentActivity activity) {mActivity = activity;}

    @Override
    @SuppressLint("MissingPermission")
    public Observable<Location> location() {
        // Without an activity no resolution screen can be launched, so settings errors reach the
        // subscriber directly.
        if (mActivity != null)
            return locationImpl().retryWhen(Gms.recover(mActivity));
        else
            return locationImpl();
    }

    private Observable<Location> locationImpl() {
        return Observable.create(emitter -> {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(BaseApp.getInstance());
            // Updates are wanted every 10 s but may arrive as often as every 5 s, at high
            // accuracy.
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationCallback mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        emitter.onNext(location);
                        setLastKnown(location);
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                }
            };
            // The cancellable is set before the asynchronous settings check, so disposing during
            // the check still removes the callback.
            emitter.setCancellable(() -> fusedLocationProviderClient.removeLocationUpdates(mLocationCallback));

            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            final Task<LocationSettingsResponse> locationSettingsResponseTask = LocationServices.getSettingsClient(BaseApp.getInstance()).checkLocationSettings(builder.build());
            locationSettingsResponseTask.addOnSuccessListener(locationSettingsResponse -> {
                // Without this check, updates could start after disposal, when the cancellable has
                // already run, and nothing would remove them.
                if (!emitter.isDisposed()) {
                    fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
                }
            });
            // Each retry rebuilds the client, request and callback, since the whole block runs
            // again for every subscription.
            locationSettingsResponseTask.addOnFailureListener(e -> {
                if (!emitter.isDisposed())
                    emitter.onError(e);
            });
        });
    }
}
