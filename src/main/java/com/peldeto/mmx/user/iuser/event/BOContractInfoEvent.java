package com.peldeto.mmx.user.iuser.event;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast intent carrying contract information
 */
public class BOContractInfoEvent extends Intent {
    /**
     * Sender and receiver must use this same action string, or the filter from createFilter will
     * not match.
     */
    public static final String ACTION = "com.peldeto.bouser.interfaces.event.CONTRACT_INFO_EVENT";
    public static final String EXTRA_BO = "EXTRA_BO";

    /**
     * Constructor for the broadcast
     * @param bo serialized BO
     */
    public BOContractInfoEvent(String bo) {
        // The BO arrives already serialized as a String; receivers read it back under EXTRA_BO.
        putExtra(EXTRA_BO, bo);
        setAction(ACTION);
    }

    /**
     * Create filters for the broadcast
     * @return IntentFilter
     */
    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION);
    }

}
