/*
 * Opens a package's store listing, choosing Amazon or Google Play by isAmazonDevice and falling
 * back from the store app's URI to the matching web page when no activity can handle the first
 * intent.
 */
package com.calravel.pma.feature.migration.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calravel.pma.common.android.isAmazonDevice

fun Context.openAppStore(packageName: String) {
	val googlePlayIntent = Intent(
		Intent.ACTION_VIEW,
		Uri.parse("market://details?id=$packageName")
	).apply {
		// The new-task flag lets this start from a Context that is not an Activity.
		addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	}
	val amazonIntent = Intent(
		Intent.ACTION_VIEW,
		Uri.parse("amzn://apps/android?p=$packageName")
	).apply {
		addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	}
	val amazonWebIntent = Intent(
		Intent.ACTION_VIEW,
		Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=$packageName")
	).apply {
		addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	}
	val googlePlayWebIntent = Intent(
		Intent.ACTION_VIEW,
		Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
	).apply {
		addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	}
	// If the Amazon web page also has no handler, the outer catch ends at the Google Play web
	// page, and a failure of that last attempt propagates to the caller.
	try {
		if (isAmazonDevice) {
			try {
				startActivity(amazonIntent)
			} catch (e: ActivityNotFoundException) {
				startActivity(amazonWebIntent)
			}
		} else {
			try {
				startActivity(googlePlayIntent)
			} catch (e: ActivityNotFoundException) {
				startActivity(googlePlayWebIntent)
			}
		}
	} catch (e: ActivityNotFoundException) {
		startActivity(googlePlayWebIntent)
	}
}
