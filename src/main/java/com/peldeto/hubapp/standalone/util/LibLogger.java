package com.peldeto.hubapp.standalone.util;

import com.peldeto.loginfo.util.Logger;

/**
 * Lib logger. Added only for convenience.
 * <BR>
 * You should log everything as it gets filtered by level if you need to.<br>
 *
 */
public final class LibLogger extends Logger {

    private static LibLogger sInstance = null;

    private LibLogger() {
        super("HubAppStandalone");
    }

    /**
     * The lazy creation is not synchronized, so concurrent first calls may build more than one
     * instance; each one uses the same tag.
     */
    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
