/*
 * Lazily created single logger for this library, tagged with a fixed name passed to the base
 * logger.
 */
package com.peldeto.carprotocol.cycling.util;

import com.peldeto.mmx.loginfo.util.Logger;

public final class LibLogger extends Logger {


    private static LibLogger sInstance = null;

    /**
     * Private so that instances come only from get().
     */
    private LibLogger() {

        super("CyclingCarProtocolLib");
    }


    public static LibLogger get() {

        if (sInstance == null) {
            sInstance = new LibLogger();
        }

        return sInstance;
    }

}
