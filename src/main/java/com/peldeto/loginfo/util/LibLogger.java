/*
 * Provides one shared logger named "LogInfoLib"; get() and getOnServer() set whether later calls
 * also go to the server, and that flag is shared by every holder.
 */
package com.peldeto.loginfo.util;

public final class LibLogger extends Logger {
    private static LibLogger sInstance;

    private LibLogger() {
        super("LogInfoLib");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        sInstance.setLogOnServer(false);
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
