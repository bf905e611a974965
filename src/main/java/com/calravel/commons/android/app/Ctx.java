/*
 * Static helpers for the application context, resources, request codes and activity lookup. The
 * result-returning calls pick a FragmentManager, either the activity's support manager or a
 * fragment's child manager, and hand off to the ActivityResultFragment attached there, which
 * returns a Single. The resource helpers go through BaseApp.getInstance, so BaseApp.setup must
 * have run first. The screen size and activity helpers work only from the Context they are given.
 */
package com.calravel.commons.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.BoolRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class that gives access to app commonly used receivers
 */
public final class Ctx {
    /**
     * Shared by ActivityResultFragment and Permissions, so codes handed out in one process don't
     * repeat across the two until the int wraps. The first code is 100.
     */
    private static final AtomicInteger sLastRequestCode = new AtomicInteger(100);

    public static int nextRequestCode() {
        // getAndIncrement returns the current value and adds one atomically, so concurrent callers
        // get distinct codes: 100, 101, and so on.
        return sLastRequestCode.getAndIncrement();
    }

    /**
     * @return Returns Application context.
     */
    @Deprecated
    public static Context get() {
        return BaseApp.getInstance();
    }

    public static Single<ActivityResult> startActivityForResult(FragmentActivity activity, Intent intent) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return startActivityForResult(fm, intent);
    }

    @RestrictTo({RestrictTo.Scope.SUBCLASSES, RestrictTo.Scope.LIBRARY_GROUP})
    public static Single<ActivityResult> startActivityForResult(Fragment fragment, Intent intent) {
        // Using the child manager attaches the helper fragment under this fragment rather than
        // under the host activity.
        FragmentManager fm = fragment.getChildFragmentManager();
        return startActivityForResult(fm, intent);
    }

    private static Single<ActivityResult> startActivityForResult(FragmentManager fm, Intent intent) {
        return ActivityResultFragment.get(fm).requestActivityForResult(intent);
    }

    public static Single<ActivityResult> startIntentSenderForResult(
            FragmentActivity activity,
            IntentSender intent,
            @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
            Bundle options) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return startIntentSenderForResult(fm, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @RestrictTo({RestrictTo.Scope.SUBCLASSES, RestrictTo.Scope.LIBRARY_GROUP})
    public static Single<ActivityResult> startIntentSenderForResult(
            Fragment fragment,
            IntentSender intent,
            @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
            Bundle options) {
        FragmentManager fm = fragment.getChildFragmentManager();
        return startIntentSenderForResult(fm, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    private static Single<ActivityResult> startIntentSenderForResult(
            FragmentManager fm,
            IntentSender intent,
            @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
            Bundle options) {
        return ActivityResultFragment.get(fm)
                .requestIntentSenderForResult(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * @return Returns Application resources wrapper.
     */
    public static Resources res() {
        // Throws NullPointerException if BaseApp.setup has not run, because getInstance is then
        // null.
        return BaseApp.getInstance().getResources();
    }

    /**
     * @param resId Bool resource identifier
     * @return Returns boolean from resources, specified by <var>resId</var>
     */
    @Deprecated
    public static boolean resBool(@BoolRes int resId) {
        return res().getBoolean(resId);
    }

    /**
     * @param resId Integer resource identifier
     * @return Returns integer from resources, specified by <var>resId</var>
     */
    public static int resInt(@IntegerRes int resId) {
        return res().getInteger(resId);
    }

    /**
     * @param resId String resource identifier
     * @return Returns string from strings.xml, specified by <var>resId</var>
     */
    public static String resString(@StringRes int resId) {
        return res().getString(resId);
    }

    /**
     * @param resId String resource identifier
     * @return Returns string from strings.xml, specified by <var>resId</var>
     */
    public static String str(@StringRes int resId) {
        // Same lookup as resString.
        return res().getString(resId);
    }

    /**
     * @return Returns configuration that is used by app
     */
    public static Configuration resConfig() {
        return BaseApp.getInstance().getResources().getConfiguration();
    }

    /**
     * @return Returns screen size: <code>SCREENLAYOUT_SIZE_SMALL</code>, <code>SCREENLAYOUT_SIZE_NORMAL</code>,
     * <code>SCREENLAYOUT_SIZE_LARGE</code>, or <code>SCREENLAYOUT_SIZE_XLARGE</code>.
     * <p>
     * For more info, see {@link Configuration#screenLayout}
     * @deprecated Use {@link #screenSize(Context)}
     */
    @Deprecated
    public static int screenSize() {
        // The mask keeps only the size bits of screenLayout and drops the other layout flags
        // packed into the same int.
        return resConfig().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Computes size of screen (i.e. large, small etc).
     *
     * @param activityContext Any context related to activity
     * @return Returns screen size: <code>SCREENLAYOUT_SIZE_SMALL</code>, <code>SCREENLAYOUT_SIZE_NORMAL</code>,
     * <code>SCREENLAYOUT_SIZE_LARGE</code>, or <code>SCREENLAYOUT_SIZE_XLARGE</code>.
     * <p>
     * For more info, see {@link Configuration#screenLayout}
     *
     */
    public static int screenSize(Context activityContext) {
        return activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public static Activity activity(@Nullable Context context) {
        // Walks down the ContextWrapper chain through getBaseContext. The recursion ends at the
        // first Activity, or returns null at a base that is neither a wrapper nor an Activity.
        // Example: a wrapper around an activity returns that activity.
        if (context == null) {
            return null;
        }
        else if (context instanceof Activity) {
            return (Activity) context;
        }
        else if (context instanceof ContextWrapper) {
            return activity(((ContextWrapper) context).getBaseContext());
        }
        else {
            return null;
        }
    }

    @NonNull
    public static FragmentActivity fragmentActivity(@Nullable Context context) {
        Activity activity = activity(context);
        // instanceof is false for null, so both a context with no activity behind it and a plain
        // non-Fragment Activity end here.
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Ctx neither inherits from nor wraps FragmentActivity");
        }
        return (FragmentActivity) activity;
    }
}
