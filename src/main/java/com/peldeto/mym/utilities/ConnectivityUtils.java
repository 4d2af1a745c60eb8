/*
 * Answers network questions from ConnectivityManager's active network. A private helper filters
 * out absent or unconnected networks, and the public checks then test its type and, for mobile
 * data, its radio subtype.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells which kind of network the phone is on.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    private static NetworkInfo getConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returning null for a network that exists but is not connected lets each caller handle
        // both cases with one null check.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Wi-Fi, or a mobile network of 3G or better (2G links are too slow). */
    public static boolean isConnectedWifiOrMobileFast(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        if (info == null)
            return false;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return false;
        // The listed subtypes are 2G radios and count as slow. Every other subtype, unknown
        // included, counts as fast, while types other than mobile and Wi-Fi, such as Ethernet,
        // were already refused above.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
