/*
 * Supplies one shared Logger with this library's tag, created on the first get() call.
 */
package com.peldeto.location.strategy.util;

import com.peldeto.loginfo.util.Logger;

public final class LibLogger extends Logger {

    private static LibLogger sInstance;

    private LibLogger() {
        super("LocalisationStrategyLib");
    }

    public static LibLogger get() {
        // Later calls return the stored instance.
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
}
