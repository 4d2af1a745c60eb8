package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Holds the lookup table for switch statements over RemoteResponseType.
 */
class RemoteResponseTypeSwitchMap {
    private static transient boolean[] $jacocoData;
    // Maps each RemoteResponseType ordinal to its switch case index.
    static final int[] $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType;

    static {
        boolean[] probes = $jacocoInit();
        $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType = new int[RemoteResponseType.values().length];
        // Each entry sits in its own try so that a constant missing from the enum at run time,
        // which raises NoSuchFieldError, leaves only that entry unset instead of failing class
        // initialisation.
        try {
            probes[0] = true;
            // Case numbers begin at 1 so that 0 stays free to mean no matching case, for example
            // CHARGING_REMOTE_RESPONSE maps to 1 and VEHICLE_STATE_REMOTE_RESPONSE to 8.
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.CHARGING_REMOTE_RESPONSE.ordinal()] = 1;
            probes[1] = true;
        }
        catch (NoSuchFieldError e) {
            probes[2] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.DOORS_REMOTE_RESPONSE.ordinal()] = 2;
            probes[3] = true;
        }
        catch (NoSuchFieldError e) {
            probes[4] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.HORN_REMOTE_RESPONSE.ordinal()] = 3;
            probes[5] = true;
        }
        catch (NoSuchFieldError e) {
            probes[6] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.LIGHTS_REMOTE_RESPONSE.ordinal()] = 4;
            probes[7] = true;
        }
        catch (NoSuchFieldError e) {
            probes[8] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE.ordinal()] = 5;
            probes[9] = true;
        }
        catch (NoSuchFieldError e) {
            probes[10] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.WAKE_UP_REMOTE_RESPONSE.ordinal()] = 6;
            probes[11] = true;
        }
        catch (NoSuchFieldError e) {
            probes[12] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.STATE_REMOTE_RESPONSE.ordinal()] = 7;
            probes[13] = true;
        }
        catch (NoSuchFieldError e) {
            probes[14] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE.ordinal()] = 8;
            probes[15] = true;
        }
        catch (NoSuchFieldError e) {
            probes[16] = true;
        }
        probes[17] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(2358429959856864692L, "com/obreno/mmx/rczconnector/manager/RCZManager$26", 18);
            return loaded;
        }
        return probes;
    }
}
