/*
 * Builds and shows AlertDialogs, so the Context must be able to host a dialog. The donation
 * dialogs prepare an SMS or dial Intent first and fire it only on OK, through start, which turns a
 * missing app into an error dialog.
 */
package com.calravel.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.calravel.pma.common.rbm.entity.Station;

public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * With a null listener, OK only dismisses the dialog.
     */
    public static AlertDialog showDialog(Context context, @StringRes int title, @StringRes int message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static AlertDialog showErrorDialog(Context context, @StringRes int message) {
        // Resolves the resource text first, then uses the String variant's layout.
        return showErrorDialog(context, context.getString(message));
    }

    /**
     * The error and info dialogs differ only in icon, and neither has a title.
     */
    public static AlertDialog showErrorDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static AlertDialog showInfoDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * An indeterminate, non-cancelable progress dialog; the caller dismisses it.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        // Because it is not cancelable, Back and outside touches leave it up; only dismiss()
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Offers a text donation to the station's SMS number, with the station's prepared text.
     */
    public static void showDonationDialog(Station station, Context context) {
        // Without a station or an SMS number, no dialog is shown at all.
        if (station == null || station.getSmsDonationNumber() == null) return;
        // The smsto: Uri addresses a messaging app to that number, and sms_body prefills the text;
        // OK alone starts it.
        final Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + station.getSmsDonationNumber()));
        sms.putExtra("sms_body", station.getSmsDonationText());
        new AlertDialog.Builder(context)
                .setTitle(station.getName())
                .setMessage(station.getSmsDonationMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> start(context, sms))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Offers to dial the station's donation phone number.
     */
    public static void showDonationPhoneDialog(Station station, Context context) {
        // Without a phone number there is nothing to dial, so nothing is shown.
        if (station == null || station.getDonationPhone() == null) return;
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        final Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + station.getDonationPhone()));
        new AlertDialog.Builder(context)
                .setTitle(station.getName())
                .setMessage(station.getDonationPhone())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> start(context, dial))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void start(Context context, Intent intent) {
        try {
            // When no app can handle the intent, for example a device with no messaging app, an
            // error dialog with the exception's message is shown instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showErrorDialog(context, e.getMessage());
        }
    }
}
