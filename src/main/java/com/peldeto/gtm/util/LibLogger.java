/*
 * Lazily creates one shared Logger subclass, built with the string GTMLLib, and returns the same
 * instance on every later call.
 */
package com.peldeto.gtm.util;

import com.peldeto.loginfo.util.Logger;

public final class LibLogger extends Logger {
    private static LibLogger sInstance;
    
    private LibLogger() {
        super("GTMLLib");
    }

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }
    
}
