/*
 * Static checks on a 17 character VIN split into WMI (characters 0-2), VDS (3-8) and VIS (9-16).
 * isPeugeot and isCitroen compare the first three characters with fixed prefixes. isDsVinValid
 * checks a complete VIN; isDsVinCurrentlyValid checks a VIN still being typed, so it accepts any
 * prefix that can still grow into a valid one. Both use getVdsFromVin to read single characters
 * after the prefix.
 */
package com.peldeto.mmx.user.iuser.util;

import android.text.TextUtils;

/**
 * Class used to have some useful function concerning the VIN of a vehicle
 * Checkestablish if a vin is from a Citroen or a Peugeot
 * Check if a vim id valid
 * Get WMI, VDS or VIS of a vin
 */
public class VinUtilities {

    /**
     * Start offsets and sizes must stay consistent: 0+3 = 3, 3+6 = 9, 9+8 = 17.
     */
    private static final int WMI_START = 0;
    private static final int VDS_START = 3;
    private static final int VIS_START = 9;
    private static final int WMI_SIZE = 3;
    private static final int VDS_SIZE = 6;
    private static final int VIS_SIZE = 8;
    private static final int VIN_SIZE = 17;

    private static final String VIN_CITROEN = "VF7";
    private static final String VIN_PEUGEOT = "VF3";

    private VinUtilities() {
    }

    /**
     * The WMI is compared with equals(); a VIN of exactly 3 characters returns false
     * because the length test is strict.
     */
    public static boolean isPeugeot(final String VIN) {
        boolean result;
        if (VIN != null && VIN.length() > WMI_SIZE) {
            result = VIN_PEUGEOT.equals(VIN.substring(0, WMI_SIZE));
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same rule as isPeugeot with the VF7 prefix; null or 3 characters or fewer gives false.
     */
    public static boolean isCitroen(final String VIN) {
        boolean result;
        if (VIN != null && VIN.length() > WMI_SIZE) {
            result = VIN_CITROEN.equals(VIN.substring(0, WMI_SIZE));
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isDsVinValid(final String vinCode) {
        // A null or empty vinCode is not a valid VIN.
        boolean result = TextUtils.isEmpty(vinCode) ? false : true;
        if (!result) {
            return false;
        }

        // The length and letter checks only clear result, so every later failure still reaches the
        // final return as false.
        if (vinCode.length() != VIN_SIZE) {
            result = false;
        }
        if (vinCode.contains("O") || vinCode.contains("Q") || vinCode.contains("I")) {
            result = false;
        }
        if (result) {
            // VIN 17 characters
            boolean isDs = vinCode.startsWith(VIN_CITROEN); // VF7

            String[] vdsTab = getVdsFromVin(vinCode);
            if (vdsTab.length != VDS_SIZE) {
                return false;
            } else {
                if (isDs) {
                    // Accepted VDS starts: K; N then X; S then A or B. For example VF7NX...
                    // passes, VF7NA... fails, and a VF3... VIN is cleared in the else branch.
                    if (!vdsTab[0].equals("K") && !(vdsTab[0].equals("N") && vdsTab[1].equals("X"))
                            && !(vdsTab[0].equals("S") && (vdsTab[1].equals("A") || vdsTab[1].equals("B")))) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    // Checks whether a VIN being typed can still become a valid DS VIN
    public static boolean isDsVinCurrentlyValid(final String vinInProgress) {
        // As in isDsVinValid, null or empty input is not valid.
        boolean result = TextUtils.isEmpty(vinInProgress) ? false : true;
        if (!result) {
            return false;
        }

        // Longer than 17 cannot become valid; shorter is allowed because typing is unfinished.
        if (vinInProgress.length() > VIN_SIZE) {
            result = false;
        }
        if (vinInProgress.contains("O") || vinInProgress.contains("Q") || vinInProgress.contains("I")) {
            result = false;
        }
        if (result) {

            // The first three characters are checked one prefix at a time: "V", then "VF", then
            // "VF7", so "VF3" is rejected at length 3.
            if (vinInProgress.length() == 1) {
                return vinInProgress.startsWith("V");
            } else if (vinInProgress.length() == 2) {
                return vinInProgress.startsWith("VF");
            } else if (vinInProgress.length() == 3) {
                return vinInProgress.startsWith(VIN_CITROEN); // VF7
            }

            boolean isDs = vinInProgress.startsWith(VIN_CITROEN); // VF7

            // Length here is at least 4, so getVdsFromVin always reads index 3; from length 4 on,
            // slots past the typed text stay null.
            String[] vdsTab = getVdsFromVin(vinInProgress);
            if (vdsTab.length != VDS_SIZE) {
                return false;
            } else {
                if (vinInProgress.length() == 4) {
                    // With only one VDS character typed, vdsTab[1] is null, so only vdsTab[0] is
                    // tested: VF7K, VF7N and VF7S pass, VF7X fails.
                    return ((isDs && (vdsTab[0].equals("K") || vdsTab[0].equals("N") || vdsTab[0].equals("S"))) && (vdsTab[0].equals("K") || vdsTab[0].equals("N") || vdsTab[0].equals
                            ("S")));
                } else {
                    // From five characters on the full two-letter rule of isDsVinValid applies,
                    // since vdsTab[1] is now filled.
                    if (isDs) {
                        if (!vdsTab[0].equals("K") && !(vdsTab[0].equals("N") && vdsTab[1].equals("X"))
                                && !(vdsTab[0].equals("S") && (vdsTab[1].equals("A") || vdsTab[1].equals("B")))) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns three single-character strings; for a VIN shorter than 3 the loop stops at its end
     * and the remaining slots stay null. A null vin throws.
     */
    public static String[] getWmiFromVin(final String vin) {
        final String[] wmiTab = new String[WMI_SIZE];

        for (int i = WMI_START; i < WMI_SIZE; i++) {
            if (i == vin.length()) {
                break;
            }
            wmiTab[i] = vin.substring(i + WMI_START, i + WMI_START + 1);
        }
        return wmiTab;
    }

    public static String[] getVdsFromVin(final String vin) {
        final String[] vdsTab = new String[VDS_SIZE];

        for (int i = 0; i < VDS_SIZE; i++) {
            // The stop test uses ==, so a vin shorter than 3 characters never matches it and
            // substring throws; callers here always pass at least 4.
            if (i + VDS_START == vin.length()) {
                break;
            }
            vdsTab[i] = vin.substring(i + VDS_START, i + VDS_START + 1);
        }
        return vdsTab;
    }

    public static String[] getVisFromVin(final String vin) {
        final String[] visTab = new String[VIS_SIZE];

        for (int i = 0; i < VIS_SIZE; i++) {
            // With >= the loop stops for any length below 17, including one shorter than 9,
            // leaving the unreached slots null.
            if (i + VIS_START >= vin.length()) {
                break;
            }
            visTab[i] = vin.substring(i + VIS_START, i + VIS_START + 1);
        }
        return visTab;
    }

}
