/*
 * String keys for default shared preferences and a shared error message; AutocheckDAO reads
 * PREF_VIN_SELECTED when it is given a null VIN.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util;

public class Constant {
    public static final String PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED";
    public static final String ERROR_VIN_CANNOT_BE_NULL = "VIN parameter cannot be null !";
    public static final String PREF_VIN_SELECTED = "PREF_VIN_SELECTED";
    public static final String PREF_UIN_SELECTED = "PREF_UIN_SELECTED";
}
