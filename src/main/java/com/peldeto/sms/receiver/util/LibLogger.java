/*
 * Lazily creates one shared Logger tagged "SmsReceiverLib"; both accessors return that same
 * instance, and getOnServer also calls setLogOnServer(true) on it.
 */
package com.peldeto.sms.receiver.util;

import com.peldeto.loginfo.util.Logger;

public class LibLogger extends Logger{
	private static LibLogger sInstance = null;

	private LibLogger() {
		super("SmsReceiverLib");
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
		// The flag is set on the shared instance, so later get() calls return the same flagged
		// logger.
		sInstance.setLogOnServer(true);
		return sInstance;
	}
}
