package com.peldeto.carprotocol.smartapps.util;

import com.peldeto.loginfo.util.Logger;

public final class LibLogger extends Logger {
	
	private static LibLogger sInstance;
	
	private LibLogger() {
		super("SmartAppsLib");
	}
	
	/**
	 * Gets the shared instance
	 * @return
	 */
	public static LibLogger get() {
		// Lazy creation is not synchronized, so concurrent first calls may create two instances.
		if (sInstance == null) {
			sInstance = new LibLogger();
		}
		return sInstance;
	}
	
	/**
	 * Gets the shared instance with send log on server feature activated
	 * @return
	 */
	public static LibLogger getOnServer() {
		if (sInstance == null) {
			sInstance = new LibLogger();
		}
		// This flag stays set on the shared instance, so later calls to get() also log on server.
		sInstance.setLogOnServer(true);
		return sInstance;
	}
}
