/*
 * Parses a name into a timing choice, using AT_LAUNCH_APP when the name is unknown or null.
 */
package com.peldeto.mmx.utility.logger.util;

public enum TemporalityEnum {
	AT_LAUNCH_APP, AT_FIXED_DATE;

	public static TemporalityEnum toMyEnum(String myEnumString) {
		try {
			return valueOf(myEnumString);
		} catch (Exception ex) {
			return AT_LAUNCH_APP; // By default TemporalityEnum = AT_LAUNCH_APP
		}
	}
}
