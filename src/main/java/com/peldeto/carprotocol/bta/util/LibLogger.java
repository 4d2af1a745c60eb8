/*
 * Process-wide Logger tagged "BTACarProtocolLib", created on the first get call and reused by
 * later calls.
 */
package com.peldeto.carprotocol.bta.util;

import com.peldeto.loginfo.util.Logger;

public final class LibLogger  extends Logger{
    private static LibLogger sInstance;

    /**
     * Private, so instances come only from get.
     */
    private LibLogger(){
        super("BTACarProtocolLib");
    }

    public static LibLogger get(){
        if(sInstance == null){
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
