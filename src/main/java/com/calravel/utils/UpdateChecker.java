/*
 * Checks, on Amazon Fire devices only, whether the Amazon store lists a newer version of the
 * running app, and if so asks the user to open the store page. checkVersion starts a background
 * task. The task reads the installed version name, scrapes the store version, and on the main
 * thread compares the two as dotted major.minor.patch numbers. A missed-times counter in the app
 * settings throttles the prompt: the dialog appears only when the counter is zero and sets it back
 * to SHOW_TIME, and each later newer-version check decrements it.
 */
package com.calravel.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.connection.http.Httpx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker {

    /**
     * After a prompt, the next four newer-version checks decrement the counter from 4 to 0, and
     * the fifth shows the dialog again.
     */
    private final static int SHOW_TIME = 4;

    // Workaround to detect is Device is Fire
    public static boolean isKindleFire() {
        // The manufacturer must be Amazon in any case, and the model must be exactly Kindle Fire,
        // start with KF, or contain kindle fire in any case; the null checks keep startsWith and
        // toLowerCase from failing on a missing model.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (
                "Kindle Fire".equalsIgnoreCase(Build.MODEL)
                        // Newer Kindle Fires are no longer reported as "Kindle Fire"
                        || (Build.MODEL != null && Build.MODEL.startsWith("KF"))
                        || (Build.MODEL != null && Build.MODEL.toLowerCase().contains("kindle fire"))
        );
    }

    public static void checkVersion(Context context) {
        new CheckVersionTask(context).execute();
    }

    /**
     * Compares only the first three dot-separated parts as integers, each only when all earlier
     * parts tie: for 2.1.0 against 2.0.9 the majors tie and 1 > 0 gives true. Equal versions give
     * false, and so do fewer than three parts or a non-numeric part, since they throw inside the
     * try when reached.
     */
    public static boolean isMarketVersionHigher(String marketVersion, String existingVersion) {
        try {
            String[] market = marketVersion.split("\\.");
            String[] existing = existingVersion.split("\\.");
            if (Integer.valueOf(market[0]) > Integer.valueOf(existing[0])) {
                return true;
            }

            if (Integer.valueOf(market[0]).intValue() == Integer.valueOf(existing[0]).intValue()
                    && Integer.valueOf(market[1]) > Integer.valueOf(existing[1])) {

                return true;
            }

            if (Integer.valueOf(market[0]).intValue() == Integer.valueOf(existing[0]).intValue()
                    && Integer.valueOf(market[1]).intValue() == Integer.valueOf(existing[1]).intValue()
                    && Integer.valueOf(market[2]) > Integer.valueOf(existing[2])) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAmazonVersion(String appID) {
        // GetHtml yields an empty string on any request failure, so the pattern then finds
        // nothing.
        String html = GetHtml(createAmazonMarketUrl(appID));
        Pattern regex = Pattern.compile("Version:<\\/span>.*?<span>\\s*(.*?)<\\/span>");
        Matcher version = regex.matcher(html);
        // The result of find is ignored; with no match, group(1) throws IllegalStateException,
        // which doInBackground catches and turns into null.
        version.find();

        return version.group(1).trim();
    }

    // The version is scraped from the Amazon store page HTML
    static String createAmazonMarketUrl(String marketAppID) {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + marketAppID;
    }

    public static String GetHtml(String URL) {
        try {
            return Httpx.request(URL).header("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)").execute()
                    .body().string();
        } catch (Exception e) {
            // Any failure collapses to an empty string rather than an exception.
            return "";
        }
    }

    public static void showUpdateDialog(final Context c, final String appID) {
        // The counter is reset before showing, so the throttle restarts even if the dialog fails
        // to display.
        App.getSettings().setMissedTimes(SHOW_TIME);
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.update_checker_update_available_title));
        builder.setMessage(c.getString(R.string.update_checker_update_available_message));
        builder.setCancelable(false);
        builder.setPositiveButton(c.getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Other devices try the market scheme first and fall back to the web Play
                        // Store page when no app handles it.
                        if (isKindleFire()) {
                            try {
                                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createAmazonMarketUrl(appID))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                c.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appID)));
                            } catch (ActivityNotFoundException anfe) {
                                c.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                            }
                        }
                    }
                });
        builder.setNegativeButton(c.getString(R.string.dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Exceptions from show are printed instead of propagated to the caller.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class CheckVersionTask extends AsyncTask<Void, Void, String> {

        private final String existingVersionName;
        private final String appID;
        private final Context context;

        /**
         * Runs on the calling thread, so a package lookup failure surfaces from checkVersion as a
         * RuntimeException.
         */
        CheckVersionTask(final Context context) {
            try {
                this.context = context;
                this.appID = context.getPackageName();
                existingVersionName = context.getPackageManager().getPackageInfo(appID, 0).versionName;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // Non-Fire devices exit through the catch, so the result is null and onPostExecute
                // does nothing.
                if (!isKindleFire()) throw new UnsupportedOperationException("Device is not amazon");
                return getAmazonVersion(appID).replace(" ", "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String newVersion) {
            try {
                if (newVersion != null && isMarketVersionHigher(newVersion, existingVersionName)) {
                    // Zero means the prompt is due; any other value counts remaining skipped
                    // checks.
                    if (App.getSettings().getMissedTimes() == 0) {
                        showUpdateDialog(context, appID);
                    } else {
                        App.getSettings().setMissedTimes(
                                App.getSettings().getMissedTimes() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(newVersion);
        }
    }
}
