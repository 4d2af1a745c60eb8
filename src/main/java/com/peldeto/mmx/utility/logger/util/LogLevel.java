/*
 * Log severity levels, with ordinals running from NONE up to VERBOSE.
 */
package com.peldeto.mmx.utility.logger.util;

public enum LogLevel
{
	NONE(), ASSERT(), ERROR(), WARN(), INFO(), DEBUG(), VERBOSE();

	LogLevel()
	{

	}

}
