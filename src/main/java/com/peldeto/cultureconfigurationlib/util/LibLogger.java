package com.peldeto.cultureconfigurationlib.util;

import com.peldeto.loginfo.util.Logger;

/**
 * {@link Logger} sub-class with preset tag can be use
 */
public final class LibLogger extends Logger
{
	private static LibLogger sInstance;

	private LibLogger()
	{
		super("cultureconfiguration");
	}

	/**
	 * @return The unique {@link Logger} instance for this lib
	 */
	public static LibLogger get()
	{
		// Lazy creation without synchronization, so two threads calling this at the same time may
		// each build an instance.
		if (sInstance == null)
		{
			sInstance = new LibLogger();
		}

		return sInstance;
	}
}
