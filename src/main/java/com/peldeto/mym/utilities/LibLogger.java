/*
 * Lazily creates one shared Logger tagged "MyMarque". get returns it; getOnServer also turns on
 * server logging, which stays on for later get calls.
 */
package com.peldeto.mym.utilities;

import com.peldeto.loginfo.util.Logger;

/**
 * Sub-class of Logger to implement singleton pattern
 */
public final class LibLogger extends Logger {

    private static LibLogger sInstance = null;

    private LibLogger() {
        super("MyMarque");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }

    public static LibLogger getOnServer() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        sInstance.setLogOnServer(true);
        return sInstance;
    }
}
