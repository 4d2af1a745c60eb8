package com.peldeto.profile.interfaces.util;

import android.text.TextUtils;

/**
 * Splits a VIN into its WMI, VDS and VIS parts and checks it against brand prefixes. Offsets: WMI
 * 0-2, VDS 3-8, VIS 9-16.
 */
public final class VinUtilities
{
    private static final int WMI_START = 0;
    private static final int WMI_SIZE = 3;
    private static final int VDS_START = WMI_START + WMI_SIZE;
    private static final int VDS_SIZE = 6;
    private static final int VIS_START = VDS_START + VDS_SIZE;
    private static final int VIN_SIZE = 17;
    /**
     * The VIS is 8 characters: 17 minus the 3 WMI and 6 VDS characters.
     */
    private static final int VIS_SIZE = VIN_SIZE - 9;

    private final static String VIN_PEUGEOT = "VF3";
    private final static String VIN_CITROEN = "VF7";

    private VinUtilities()
    {
        // Nothing
    }

    /**
     * Check if the VIN is a peugeot VIN or not
     * @param vin the vehicle identification number
     * @return true if its a peugeot VIN false otherwise
     */
    public static boolean isPeugeot(String vin)
    {
        // Requires more than 3 characters, so a VIN that is exactly the 3-character prefix returns
        // false.
        if (vin != null && vin.length() > WMI_SIZE)
        {
            return VIN_PEUGEOT.equals(vin.substring(0, WMI_SIZE));
        }
        else
        {
            return false;
        }
    }

    /**
     * Check if the VIN is a citroen VIN or not
     * @param vin the vehicle identification number
     * @return true if its a citroen VIN false otherwise
     */
    public static boolean isCitroen(String vin)
    {
        // Same length rule as isPeugeot: only VINs longer than 3 characters are checked.
        if (vin != null && vin.length() > WMI_SIZE)
        {
            return VIN_CITROEN.equals(vin.substring(0, WMI_SIZE));
        }
        else
        {
            return false;
        }
    }

    /**
     * Check if the VIN of a car is BMIDS compatible. i.e is a DS car.
     *
     * @param vin the vehicle VIN number.
     * @return true if the car is BMIDS compatible and false otherwise
     */
    public static boolean isDsVinValid(String vin)
    {
        // A valid VIN is exactly 17 characters and never contains the letters O, Q or I.
        if (!TextUtils.isEmpty(vin) && vin.length() == VIN_SIZE && !vin.contains("O")
                && !vin.contains("Q") && !vin.contains("I"))
        {
            boolean result = vin.startsWith("VF7");
            String[] VDS = getVdsFromVin(vin);
            if (VDS != null && VDS.length == VDS_SIZE)
            {
                // && binds tighter than ||, so this reads K, or (N then X), or (S then (A or B)) on
                // the first two VDS characters.
                if (result && ("K".equals(VDS[0]) || "N".equals(VDS[0]) && "X".equals(VDS[1]) || "S".equals(VDS[0])
                        && ("A".equals(VDS[1]) || "B".equals(VDS[1]))))
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }

            return result;
        }

        return false;
    }

    /**
     * Returns one single-character string per position. If the VIN is shorter than the part, the
     * remaining entries are null, and a null VIN throws.
     */
    public static String[] getWmiFromVin(String vin)
    {
        String[] wmi = new String[WMI_SIZE];
        for (int i = 0; i < WMI_SIZE; i++)
        {
            if (i == vin.length())
            {
                break;
            }
            else
            {
                wmi[i] = vin.substring(i + WMI_START, (i + WMI_START) + 1);
            }
        }
        return wmi;
    }

    /**
     * Covers VIN positions 3-8. If the VIN ends earlier, the trailing entries stay null, so
     * callers must check each entry, not only the array length.
     */
    public static String[] getVdsFromVin(String vin)
    {
        String[] vds = new String[VDS_SIZE];
        for (int i = 0; i < VDS_SIZE; i++)
        {
            if (i + VDS_START == vin.length())
            {
                break;
            }
            else
            {
                vds[i] = vin.substring(i + VDS_START, (i + VDS_START) + 1);
            }
        }
        return vds;
    }

    /**
     * Covers VIN positions 9-16, with the same null padding when the VIN is short.
     */
    public static String[] getVisFromVin(String vin)
    {
        String[] vis = new String[VIS_SIZE];
        for (int i = 0; i < VIS_SIZE; i++)
        {
            if (i + VIS_START == vin.length())
            {
                break;
            }
            else
            {
                vis[i] = vin.substring(i + VIS_START, (i + VIS_START) + 1);
            }
        }
        return vis;
    }
}
