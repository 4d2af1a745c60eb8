package com.peldeto.profile.util;

import com.peldeto.loginfo.util.Logger;

/**
 * Provides a mecanism to succeed in the logging injection into the library.
 */
public final class LibLogger extends Logger {

    /** The instance. */
    private static LibLogger sInstance;

    /** Private constructor. */
    private LibLogger() {
        // Tag string under which this library's log messages are written.
        super("UserProfilImplLib");
    }

    /** Gets the logger. */
    public static LibLogger get() {
        // Lazy creation with no locking.
        if (sInstance == null) {
            sInstance = new LibLogger();
        }

        return sInstance;
    }
}
