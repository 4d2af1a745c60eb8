/*
 * Maps a brand name kept in default shared preferences under "CEA_BRAND" to an MCBrand, falling
 * back to PEUGEOT for anything it does not recognise.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obreno.cd2.vehicleconnection.enums.MCBrand;

public class BrandUtil {
    private static final String CITROEN = "CITROEN";
    private static final String PEUGEOT = "PEUGEOT";
    private static final String DS = "DS";
    private static final String OPEL = "OPEL";
    private static final String VAUXHALL = "VAUXHALL";

    public static MCBrand getCeaBrand(Context context) {

        // An absent key falls back to an empty string, which reaches the default branch, and
        // toUpperCase makes the match case-insensitive, so a stored "opel" returns OPEL.
        String brandStr = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("CEA_BRAND", "")
                .toUpperCase();
        switch (brandStr) {
            case CITROEN:
                return MCBrand.CITROEN;
            case DS:
                return MCBrand.DS;
            case OPEL:
                return MCBrand.OPEL;
            case VAUXHALL:
                return MCBrand.VAUXHALL;
            // PEUGEOT shares the default branch, so an unknown value such as "XYZ" also returns
            // PEUGEOT.
            case PEUGEOT:
            default:
                return MCBrand.PEUGEOT;
        }

    }
}
