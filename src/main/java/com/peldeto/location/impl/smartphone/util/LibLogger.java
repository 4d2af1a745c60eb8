package com.peldeto.location.impl.smartphone.util;

import com.peldeto.loginfo.util.Logger;

/**
 * Lib Logger
 */
public final class LibLogger extends Logger {

    /**
     * Instance of LibLogger
     */
    private static LibLogger sInstance;

    /**
     * Constructor
     */
    private LibLogger() {
        // Tag passed to the base Logger so that this library's messages can be told apart.
        super("LocalisationSmartphoneLib");
    }

    /**
     * Get the singleton instance
     * @return the logger instance
     */
    public static LibLogger get() {
        // Created on the first call; every later call returns that same instance.
        if (null == sInstance) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
