/*
 * Turns each connectivity broadcast into an event on the default EventBus. It asks
 * Connectivity.isOnline for the current state, then posts NetworkNotAvailabeEvent when offline and
 * NetworkAvailabeEvent otherwise, so subscribers learn the state without holding their own
 * receiver.
 */
package com.peldeto.mmx.pnm.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.mmx.loginfo.util.LibLogger;
import com.peldeto.mmx.pnm.event.NetworkAvailabeEvent;
import com.peldeto.mmx.pnm.event.NetworkNotAvailabeEvent;
import com.peldeto.mmx.pnm.util.Connectivity;

import de.greenrobot.event.EventBus;

/**
 * This class provides broadcast reception when network changes
 */

public class PnmNetWorkChangeReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        // A new event is posted on every broadcast, even when the state is the same as at the
        // previous one.
        if(!Connectivity.isOnline(context)){
            LibLogger.get().d(PnmNetWorkChangeReceiver.class, "onReceive", "NetworkNotAvailabeEvent");
           EventBus.getDefault().post(new NetworkNotAvailabeEvent());
        }else{
            LibLogger.get().d(PnmNetWorkChangeReceiver.class, "onReceive", "NetworkAvailabeEvent");
            EventBus.getDefault().post(new NetworkAvailabeEvent());
        }

    }
}
