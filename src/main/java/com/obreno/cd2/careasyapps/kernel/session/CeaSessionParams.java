package com.obreno.cd2.careasyapps.kernel.session;

import android.content.Context;

/**
 * This class holds the data of a session creation 
 * 
 *
 */
public class CeaSessionParams {

	
	/**
	 * Defaults in milliseconds: DEFAULT_RTX_TIMEOUT, DEFAULT_HEARTBEAT_TIMEOUT and DEFAULT_MAX_RTX.
	 */
	private int timeout = DEFAULT_RTX_TIMEOUT;
	
	private int heartbeat = DEFAULT_HEARTBEAT_TIMEOUT;
	
	private int retries = DEFAULT_MAX_RTX;
	
	private boolean printLogs = false;
	
	private static final int DEFAULT_RTX_TIMEOUT = 5000;
	
	private static final int DEFAULT_HEARTBEAT_TIMEOUT = 5000;
	
	public static final int DEFAULT_MAX_RTX = 4;
	
	private Context context;


	/**
	 * Gets the rtx timeout.
	 *
	 * @return rtx timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the rtx timeout.
	 *
	 * @param timeout the new rtx timeout.
	 */
	public void setTimeout(int timeout) {
		// No range check is made; zero or negative values are stored as given.
		this.timeout = timeout;
	}

	/**
	 * Gets the heartbeat.
	 *
	 * @return the heartbeat timeoiut.
	 */
	public int getHeartbeat() {
		return heartbeat;
	}

	/**
	 * Sets the heartbeat.
	 *
	 * @param heartbeat timeout
	 */
	public void setHeartbeat(int heartbeat) {
		this.heartbeat = heartbeat;
	}

	/**
	 * Gets the retries.
	 *
	 * @return retries
	 */
	public int getRetries() {
		return retries;
	}

	/**
	 * Sets the retries.
	 *
	 * @param retries the retries
	 */
	public void setRetries(int retries) {
		// Stored as given. Nothing here checks it against DEFAULT_MAX_RTX.
		this.retries = retries;
	}

	/**
	 * Checks if is prints the logs.
	 *
	 * @return true, if is prints the logs
	 */
	public boolean isPrintLogs() {
		return printLogs;
	}

	/**
	 * Sets the prints the logs.
	 *
	 * @param printLogs the new prints the logs
	 */
	public void setPrintLogs(boolean printLogs) {
		this.printLogs = printLogs;
	}

	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context the new context
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
