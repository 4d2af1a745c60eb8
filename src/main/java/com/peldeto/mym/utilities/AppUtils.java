package com.peldeto.mym.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Other apps of the brand: whether one is installed, starting it, or its store page.
 */
public final class AppUtils {

    private static final String PLAY_STORE_WEB_URL = "http://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_MARKET_URL = "market://details?id=";

    private AppUtils() {
    }

    public static boolean isApplicationInstalled(Context context, String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApplicationByPackageName(Context context, String appPackage) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        if (launchIntent == null)
            return;
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(launchIntent);
    }

    /** The store page of the app: the web link, or the market link when no app takes the web one. */
    public static void lauchPlayStoreForPackage(Context context, String appPackage) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + appPackage))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_MARKET_URL + appPackage))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // no store on the phone
            }
        }
    }
}
