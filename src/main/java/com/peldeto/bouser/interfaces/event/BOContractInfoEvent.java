/*
 * Android Intent that carries a contract dump string under EXTRA_BO with the action ACTION.
 * createFilter builds the matching IntentFilter, so a receiver registered with that filter gets
 * these intents.
 */
package com.peldeto.bouser.interfaces.event;

import android.content.Intent;
import android.content.IntentFilter;

public class BOContractInfoEvent extends Intent {

    public static final String ACTION = "com.peldeto.bouser.interfaces.event.CONTRACT_INFO_EVENT";
    public static final String EXTRA_BO = "EXTRA_BO";

    public BOContractInfoEvent(String boDump) {
        super();
        putExtra(EXTRA_BO, boDump);
        setAction(ACTION);
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }

}
