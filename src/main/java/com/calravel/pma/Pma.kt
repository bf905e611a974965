package com.calravel.pma

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.commons.extension.android.os.toIntent
import kotlin.reflect.KClass

/**
 * Key under which launch arguments travel, in intent extras and in fragment argument bundles
 * alike; readers and writers must agree on it.
 */
const val BUNDLE_KEY_LAUNCH_ARGS = "com.prisaren.app.LAUNCH_ARGS"

private const val PKG_APP_MAIN = "com.prisaren.app"


/**
 * Targets the component in the main app package, so the intent resolves even when called from
 * another module.
 */
fun Bundle.toPmaIntent(componentClass: KClass<out Activity>): Intent =
    toIntent(PKG_APP_MAIN, componentClass.java.name)

/**
 * Builds an [Intent] for the activity of the PMA app (and [launchArgs], if provided, are attached
 * as an extra of the intent).
 */
fun pmaIntent(componentClass: KClass<out Activity>, launchArgs: Parcelable? = null): Intent =
    Intent()
        .setClassName(PKG_APP_MAIN, componentClass.java.name)
        .also {
            // A null extra is never put, so getLaunchArgs on the receiver sees no entry rather
            // than a null value.
            if (launchArgs != null)
                it.putExtra(BUNDLE_KEY_LAUNCH_ARGS, launchArgs)
        }

inline fun <reified T : Parcelable> Activity.getLaunchArgs(): T? =
    intent.extras?.getParcelableCompat(BUNDLE_KEY_LAUNCH_ARGS)

inline fun <reified T : Parcelable> Activity.requireLaunchArgs(): T =
    checkNotNull(intent.extras?.getParcelableCompat(BUNDLE_KEY_LAUNCH_ARGS)) {
        "Activity doesn't have any launching arguments"
    }

/**
 * API 33 added the typed overload; older releases only have the untyped, deprecated one.
 */
inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> this.getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") this.getParcelable(key)
}

/**
 * Returns the base Parcelable type, so callers must cast to the concrete class themselves.
 */
fun Fragment.getLaunchArgs(): Parcelable? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
        this.arguments?.getParcelable(BUNDLE_KEY_LAUNCH_ARGS, Parcelable::class.java)

    else -> @Suppress("DEPRECATION")
    this.arguments?.getParcelable(BUNDLE_KEY_LAUNCH_ARGS)
}

/** Attaches [data] as launching arguments to the fragment. */
fun Fragment.setLaunchArgs(data: Parcelable?) {
    // Replaces any existing arguments bundle, dropping other keys it held.
    arguments = bundleOfLaunchArgs(data)
}

/** Builds a bundle holding the provided [data] as the launching arguments. */
fun bundleOfLaunchArgs(data: Parcelable?): Bundle = bundleOf(BUNDLE_KEY_LAUNCH_ARGS to data)
