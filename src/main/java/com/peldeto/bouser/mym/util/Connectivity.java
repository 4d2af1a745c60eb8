package com.peldeto.bouser.mym.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone is connected to a network.
 */
public abstract class Connectivity {

    /**
     * @return true when there is an active network, connected or connecting
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean status = netInfo != null && netInfo.isConnectedOrConnecting();
        LibLogger.get().d(Connectivity.class, "isOnline", "status : " + status);
        return status;
    }
}
