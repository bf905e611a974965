/*
 * Requests runtime permissions and reports the outcome through overridable callbacks or an RxJava
 * Completable. PermissionRequester holds the permission list and a flag; on() builds a Request for
 * each subscription and calls perform. perform succeeds at once if every permission is granted,
 * and fails at once if every permission shows a rationale and the flag is unset. Otherwise it
 * registers itself in the static sRequests under a fresh code and asks the system.
 * onRequestPermissionsResult on that Request later removes the entry and dispatches to onSuccess,
 * onCancel or onDenied.
 */
package com.calravel.commons.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calravel.commons.R;
import com.calravel.commons.lang.Arrays;
import com.calravel.commons.lang.LangUtils;

import io.reactivex.rxjava3.core.Completable;

/*
 * Created executor shouldn't be changed between calls to {@link #perform(Activity)},
 * because {@link #onRequestPermissionsResult(android.app.Activity, int, String[], int[])}
 * doesn't re-initialize instance of {@link Request} which was used to obtain permission, but simply
 * signals executor about permission result.
 */
public class Permissions {

    /**
     * Process-wide pending requests keyed by request code; an entry stays until its result is
     * delivered.
     */
    private static final SparseArray<Request> sRequests = new SparseArray<>(3);

    @Nullable
    public static Request requests(int code) {
        // Null for codes never registered or already delivered, since onRequestPermissionsResult
        // deletes the entry first.
        return sRequests.get(code);
    }

    public static PermissionRequester locations() {
        return new PermissionRequester(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static PermissionRequester askFor(String... permissions) {
        return new PermissionRequester(permissions);
    }

    public static class Request {
        private static final String TAG = "Permissions.Request";

        private final String[] mPermissions;
        private final boolean ignoreSelfDenied;

        Request(
                String[] permissions,
                boolean ignoreSelfDenied) {

            mPermissions = permissions;
            this.ignoreSelfDenied = ignoreSelfDenied;
        }

        void perform(@NonNull Activity activity) {
            LangUtils.require(activity instanceof FrameworkActivity, "Context should be FrameworkActivity");

            boolean permissionGranted = true;
            for (String each: mPermissions) {
                // The &= keeps the flag true only if every permission is granted. An empty list
                // counts as granted and goes straight to onSuccess.
                permissionGranted &= ContextCompat.checkSelfPermission(activity, each) == PackageManager.PERMISSION_GRANTED;
            }

            if (permissionGranted) {
                onSuccess(activity);
                return;
            }

            // Permissions the user has already denied count as denied unless ignoreSelfDenied is set
            boolean selfDenied = !ignoreSelfDenied;
            // Example: with two permissions where only one reports a rationale, selfDenied ends
            // false and the system is asked again. With ignoreSelfDenied set, the flag starts
            // false and this loop is skipped.
            if (!ignoreSelfDenied) {
                for (String each: mPermissions) {
                    selfDenied &= ActivityCompat.shouldShowRequestPermissionRationale(activity, each);
                }
            }

            if (selfDenied) {
                onDenied(activity);
                return;
            }

            String[] permissions = mPermissions;
            int requestCode = Ctx.nextRequestCode();
            // Registered before asking, so the result can be routed back to this instance by its
            // code.
            sRequests.put(requestCode, this);

            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        public final void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            sRequests.delete(requestCode);

            // Android delivers an empty permissions array when the request is interrupted, and
            // this is treated as a cancel.
            if (permissions.length == 0) {
                onCancel(activity);
            }
            else if (Arrays.equalAsSets(permissions, mPermissions)) {
                // A single entry that is not granted makes the whole request denied.
                if (Arrays.containsOnly(grantResults, PackageManager.PERMISSION_GRANTED)) {
                    onSuccess(activity);
                }
                else {
                    onDenied(activity);
                }
            }
            else {
                Log.wtf(TAG, "Permissions missmatch");
            }
        }

        /**
         * Success does nothing by default; the toasts in onCancel and onDenied are defaults that
         * subclasses replace.
         */
        protected void onSuccess(Activity activity) throws SecurityException {
            // No action by default
        }

        protected void onCancel(Activity activity) {
            Toast.makeText(activity, activity.getString(R.string.permissions_cancelled), Toast.LENGTH_SHORT).show();
        }

        protected void onDenied(Activity activity) {
            Toast.makeText(activity, activity.getString(R.string.permissions_denied), Toast.LENGTH_SHORT).show();
        }
    }

    public static class PermissionRequester {
        private final String[] permissions;
        /**
         * When false, permissions that all show a rationale lead to onDenied without the system
         * being asked.
         */
        private boolean ignoreSelfDenied = false;

        PermissionRequester(String... permissions) {
            this.permissions = permissions;
        }

        public PermissionRequester setIgnoreSelfDenied(boolean value) {
            ignoreSelfDenied = value;
            return this;
        }

        public Completable on(Activity activity) {
            // Completable.create runs this once per subscription, so each subscriber triggers its
            // own check and possibly its own system dialog. Each callback tests isDisposed, so a
            // caller that has unsubscribed receives nothing.
            return Completable.create(emitter -> new Request(permissions, ignoreSelfDenied) {
                @Override
                protected void onSuccess(Activity activity) throws SecurityException {
                    if (!emitter.isDisposed()) emitter.onComplete();
                }

                @Override
                protected void onCancel(Activity activity) {
                    if (!emitter.isDisposed()) emitter.onError(LangUtils.error("Cancelled"));
                }

                @Override
                protected void onDenied(Activity activity) {
                    if (!emitter.isDisposed()) emitter.onError(LangUtils.error("Denied"));
                }
            }.perform(activity));
        }
    }
}
