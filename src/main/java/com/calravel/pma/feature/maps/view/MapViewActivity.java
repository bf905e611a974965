/*
 * Shows a single location on a Google map. start packs coordinates, name and address into intent
 * extras. onCreate sets the title, requests the map asynchronously and checks Google Play
 * services. onMapReady reads the same extras back to place a marker and center the camera. The
 * my-location layer is switched on only after the location permission request succeeds, and a
 * failure is just logged.
 */
package com.calravel.pma.feature.maps.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calravel.App;
import com.calravel.R;
import com.calravel.app.BaseActivity;
import com.calravel.commons.android.app.Permissions;

public class MapViewActivity extends BaseActivity implements OnMapReadyCallback {
    private static final String TAG = "MapViewActivity";
    private static final String EXTRA_LOCATION_NAME = "com.calravel.pra.extra.LOCATION_NAME";
    private static final String EXTRA_LOCATION_ADDRESS = "com.calravel.pra.extra.LOCATION_ADDRESS";
    private static final String EXTRA_LATITUDE = "com.calravel.pra.extra.LATITUDE";
    private static final String EXTRA_LONGITUDE = "com.calravel.pra.extra.LONGITUDE";

    /**
     * Coordinates travel as float extras, and onMapReady reads them with getFloatExtra, so the
     * types on both sides must match or the default 0 is read instead.
     */
    public static void start(Context context, float latitude, float longitude, String name, String address) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_LOCATION_NAME, name);
        intent.putExtra(EXTRA_LOCATION_ADDRESS, address);
        context.startActivity(intent);
    }

    @SuppressWarnings("SupportAnnotationUsage")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map);

        final String locationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(locationName);

        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        // The map arrives later in onMapReady with this activity as the callback; the cast relies
        // on R.id.map in layout_map being a SupportMapFragment.
        mapFragment.getMapAsync(this);

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(this);
        // A status the user can fix gets the platform's resolution dialog with request code 0; any
        // other non-success status only shows a toast with its error text.
        if (apiAvailability.isUserResolvableError(status)) {
            final Dialog dialog = apiAvailability.getErrorDialog(this, status, 0);
            dialog.show();
        } else if (status != ConnectionResult.SUCCESS) {
            App.toast(apiAvailability.getErrorString(status));
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // With a null map nothing is drawn, and a long toast asks the user to update Google
        // services.
        if (map != null) {
            // The permission request is asynchronous, so the marker and camera below are set at
            // once, whatever its outcome.
            Permissions.locations().on(this).subscribe(() -> onPermissionGranted(map), this::onPermissionError);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            String address = getIntent().getStringExtra(EXTRA_LOCATION_ADDRESS);
            String name = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
            // A missing extra reads as 0, so a marker for an intent without coordinates lands at
            // latitude 0, longitude 0.
            float latitude = getIntent().getFloatExtra(EXTRA_LATITUDE, 0);
            float longitude = getIntent().getFloatExtra(EXTRA_LONGITUDE, 0);
            LatLng latLng = new LatLng(latitude, longitude);
            // showInfoWindow opens the bubble with the name and address without waiting for a tap.
            map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(name)
                    .snippet(address)
            ).showInfoWindow();
            // Jumps without animation to the marker at zoom level 12.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        } else {
            Toast.makeText(this, getString(R.string.map_view_activity_update_google_services), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, so it holds only the map passed in; it runs solely on the permission success path.
     */
    private static void onPermissionGranted(GoogleMap map) {
        //noinspection ConstantConditions
        map.setMyLocationEnabled(true);
    }

    /**
     * Logs at info level with the throwable's message appended to a localized text; the map stays
     * usable without the my-location layer.
     */
    private void onPermissionError(Throwable throwable) {
        Log.i(TAG, getString(R.string.map_view_activity_ask_permission_for_google_map) + throwable.getMessage());
    }
}
