package com.peldeto.mmx.pnm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldeto.mmx.loginfo.util.LibLogger;

/**
 * This class provides utility class checking it smart phone
 * is connected to the network
 */
public abstract class Connectivity{


    /**
     * <h1>isOnline</h1>
     * <p>
     *     check there is network and connectivity
     * </p>
     * @param ctx
     * @return true if it is network online and connected
     */
    public static boolean isOnline(Context ctx){
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null means there is no active network. Because of isConnectedOrConnecting, a connection
        // still being set up also returns true, before any data can flow.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean status= netInfo != null && netInfo.isConnectedOrConnecting();
        LibLogger.get().d(Connectivity.class, "isOnline", "status : " +status);
        return status;

    }
}
