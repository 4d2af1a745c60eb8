/*
 * Shared strings for the car protocol strategy code: a logger name, keys for brand, environment
 * and filter settings, and a default filter list.
 */
package com.peldeto.mmx.car.protocol.strategy.util;

public class Constant {
	public static String LOGGER_LIB_NAME = "CarProtocolStrategy";
	public static String CEA_BRAND = "CEA_BRAND";
	public static String CEA_ENVIRONMENT = "CEA_ENVIRONMENT";
	public static String FILTER_ENABLED_FLAG = "FILTER_ENABLED_FLAG";
	public static String FILTER_LIST = "FILTER_LIST";
	public static String[] DEFAULT_FILTER = {"RCE_BLUETOOTH", "SCE_ BLUETOOTH", "system_name"};
}
