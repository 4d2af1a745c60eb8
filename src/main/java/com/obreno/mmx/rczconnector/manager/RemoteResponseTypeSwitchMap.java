/*
 * Builds, once during class initialisation, a table indexed by RemoteResponseType ordinal. The
 * table gives each of the eight listed response types a number from 1 to 8 for use as switch
 * labels. The array is sized from values().length, so any constant not listed keeps the value 0.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class RemoteResponseTypeSwitchMap {
    // Maps each RemoteResponseType ordinal to its switch case index.
    static final int[] $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType;

    static {
        $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType = new int[RemoteResponseType.values().length];
        // Each assignment is wrapped separately. A constant absent from the RemoteResponseType
        // loaded at run time then raises NoSuchFieldError only for its own entry, which stays 0,
        // instead of failing class initialisation.
        try {
            // The numbers follow this listing order, not the ordinal values. For example,
            // CHARGING_REMOTE_RESPONSE's slot gets 1 and VEHICLE_STATE_REMOTE_RESPONSE's slot gets
            // 8.
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.CHARGING_REMOTE_RESPONSE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.DOORS_REMOTE_RESPONSE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.HORN_REMOTE_RESPONSE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.LIGHTS_REMOTE_RESPONSE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.WAKE_UP_REMOTE_RESPONSE.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.STATE_REMOTE_RESPONSE.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
