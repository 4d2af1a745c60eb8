/*
 * Singleton Logger built with the name "BOUserMyMarque"; get() creates it on the first call and
 * returns the same instance after that.
 */
package com.peldeto.bouser.mym.util;

import com.peldeto.loginfo.util.Logger;

public final class LibLogger extends Logger {

	private static LibLogger sInstance;

	private LibLogger() {
		super("BOUserMyMarque");
	}

	/**
	 * Singleton function
	 * @return LibLogger instance
	 */
	public static LibLogger get() {
		if (sInstance == null) {
			sInstance = new LibLogger();
		}
		return sInstance;
	}
}
