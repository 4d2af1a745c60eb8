package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;

// Switch tables for LongRangeRemote; enum constants missing at runtime are skipped.
class LongRangeRemote$30 {
    /**
     * Each table maps an enum ordinal to a case number, starting at 1. A slot left at 0 matches no
     * case, so the default branch runs.
     */
    static final int[] $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType;
    static final int[] $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType;
    static final int[] $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState;
    static final int[] $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification;

    static {
        // The array is sized from the enum present at run time, so ordinals line up with the
        // loaded enum even if its order changed.
        $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType = new int[PollingType.values().length];
        // NoSuchFieldError is thrown when a constant named here is missing from the loaded enum.
        // Catching it leaves that slot at 0 and lets the other constants still map.
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.PRECOND_START_NOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.PRECOND_PROGRAM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.CHARGE_START_NOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.CHARGE_NEXT_DEFERRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.WAKE_UP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.LOCK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$PollingType[PollingType.UNLOCK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        // RemoteType cases are numbered 1 to 6 in the order listed, separate from PollingType even
        // where names match, such as WAKE_UP.
        $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType = new int[RemoteType.values().length];
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.PRECONDITIONING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.CHARGING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.DOORS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.HORN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.LIGHTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$RemoteType[RemoteType.WAKE_UP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        // The enum comes from a separate connector package, which is why each lookup is guarded.
        // Only the five listed states get a case. All others keep 0.
        $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState = new int[PreconditioningState.values().length];
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState[PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState[PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState[PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState[PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$bo$preconditioning$PreconditioningState[PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        // Only the six listed notifications have cases. Any other notification value falls to the
        // default branch.
        $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification = new int[LRRNotification.values().length];
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.CHARGE_INTERRUPTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.CHARGE_FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.CHARGE_THRESHOLD_REACHED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.PRECOND_INTERRUPTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.PRECOND_CANNOT_START.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$longrangeremote$enums$LRRNotification[LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
