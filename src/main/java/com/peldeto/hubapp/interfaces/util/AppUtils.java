/*
 * Static helpers that check whether an application's package is on the device, launch it, or open
 * its store page. Launching tries the url2open action first and falls back to the package's launch
 * intent. The store page is tried as a web URL, then with the market scheme. Each method catches
 * its "not found" exception and only logs it, so callers get no failure signal except a false
 * return from the install check.
 */
package com.peldeto.hubapp.interfaces.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;

/**
 * Application utils
 *
 */
public final class AppUtils {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private AppUtils() {

    }

    /**
     *
     * @param context
     *            application context
     * @param application
     *            The Application
     * @return boolean true if it is installed
     */
    public static boolean isApplicationInstalled(Context context,
            ApplicationBO application) {
        // Starts as installed. Only a NameNotFoundException from the package lookup turns it to
        // false, so the app id must be the exact package name.
        boolean installed = true;
        PackageManager pm = context.getPackageManager();
        try {
            // The returned PackageInfo is discarded, because only whether the lookup throws
            // matters.
            pm.getPackageInfo(application.getId(), PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d(AppUtils.class.getSimpleName(),
                    "isApplicationInstalled: Package not found : "
                            + application.getId());
            installed = false;
        }
        return installed;
    }

    /**
     *
     * @param context
     *            application context
     * @param targetApp
     *            The Application
     */
    public static void launchApplication(Context context,
            ApplicationBO targetApp) {
        // A null or empty url2open goes straight to the package launch intent. Otherwise the value
        // is used as an Intent action string.
        if (TextUtils.isEmpty(targetApp.getUrl2open())) {
            launchApplicationByPackageName(context, targetApp);
        } else {
            Intent intent = new Intent(targetApp.getUrl2open());
            // Needed because the context may be an application context, and starting an activity
            // from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(AppUtils.class.getSimpleName(),
                        "launchApplication:  Not found for action : "
                                + targetApp.getUrl2open());
                // When no activity handles the action, the launch falls back to the package's own
                // launch intent.
                launchApplicationByPackageName(context, targetApp);
            }
        }

    }

    /**
     *
     * @param context
     *            application context
     * @param targetApp
     *            The Application
     */
    public static void launchApplicationByPackageName(Context context,
            ApplicationBO targetApp) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(
                    targetApp.getId());
            // getLaunchIntentForPackage returns null for a package that is missing or has no
            // launcher entry. Throwing here sends both cases to the same log line.
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(AppUtils.class.getSimpleName(),
                    "launchApplication: Package not found : "
                            + targetApp.getId(), e);
        }
    }

    /**
     *
     * @param context
     *            application context
     * @param packageId
     *            The package id of the application
     */
    public static void launchPlayStoreForPackage(Context context,
            String packageId) {

        // Tries the web details page first. If no activity can view it, the method retries with
        // the market scheme, and if that also fails it only logs.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + packageId)));
        } catch (ActivityNotFoundException e) {
            Log.e(AppUtils.class.getSimpleName(), "PlayStore not available");
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + packageId)));
            } catch (ActivityNotFoundException e2) {
                Log.e(AppUtils.class.getSimpleName(),
                        "No available store app");
            }
        }
    }

}
