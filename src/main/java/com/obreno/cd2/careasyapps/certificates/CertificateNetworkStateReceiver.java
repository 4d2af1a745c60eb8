/*
 * Reacts to connectivity broadcasts by asking the CeaCertificateManager singleton to verify its
 * certificate cache, but only when the active network is connected or connecting.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Class receiving network Intent connectivity
 */
public class CertificateNetworkStateReceiver extends BroadcastReceiver
{
    /** Debug tag */
    private static final String TAG = "CerNetworkStateReceiver";

    /**
     * onReceive interface method
     * @param p_context context of Broadcast received
     * @param __intent Intent of Broadcast Received
     */
    @Override
    public void onReceive(Context p_context, Intent __intent)
    {
        Log.d(TAG,"Network connectivity change received ");
        NetworkInfo networkInfo = null;
        ConnectivityManager l_connMgr =
                (ConnectivityManager) p_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If getSystemService returns null, networkInfo stays null and no verification happens.
        if (l_connMgr != null) {
            networkInfo = l_connMgr.getActiveNetworkInfo();
        }
        if (networkInfo != null &&
                    networkInfo.isConnectedOrConnecting()){
           // Runs synchronously inside onReceive, on the thread the broadcast is delivered on.
           CeaCertificateManager.getInstance().verifyCertificatesCache();
        }
    }
}
