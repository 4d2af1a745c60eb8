package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import android.os.HandlerThread;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState;
import com.obreno.mmx.bigdataconnector.api.enums.BDDays;
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.bigdataconnector.api.models.BDTime;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRTime;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Date;
import java.util.Objects;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

// Helpers that compare vehicle, charging, preconditioning and scheduled-day data,
// plus the MQTT connect and logout steps. $jacocoInit() is declared in another part of this class.
public class LongRangeRemote implements LRRIBigData {

    private static transient boolean[] $jacocoData;
    private final Runnable pollingRunnable;
    private int pollingDelay;
    private int pollingTimeout;
    private boolean isGetOrRefreshPending;
    private boolean pollingStartNow;
    private boolean pollingCheckStartCharge;
    private Handler pollingHandler;
    private HandlerThread thread;
    private LRRVehicleInformation lastVehicleInformation;

    /**
     * Only the locked flag is compared, so other door fields can differ and this still returns
     * false. lastVehicleInformation must be non-null before this is called.
     */
    private boolean isVehicleDoorsStateChanged(final LRRVehicleInformation vehicleInformation) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        final boolean hasChanged;
        if (lastVehicleInformation.getDoorState().isLocked() != vehicleInformation.getDoorState().isLocked()) {
            $jacocoInitProbes[294] = true;
            hasChanged = true;
        } else {
            hasChanged = false;
            $jacocoInitProbes[295] = true;
        }
        $jacocoInitProbes[296] = true;
        return hasChanged;
    }

    /**
     * Returns true when the next deferred charging date differs from the one last stored. Equality
     * is decided by LRRTime.isEqual. Both the stored and the new snapshot must carry electric
     * energy and charging info, or this throws.
     */
    private boolean isDeferredChargingDateChanged(final LRRVehicleInformation vehicleInformation) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isDeferredChargingDateChanged", "vehicleInformation: " + vehicleInformation);
        $jacocoInitProbes[297] = true;
        final LRRTime lastDate = lastVehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        $jacocoInitProbes[298] = true;
        final LRRTime newDate = vehicleInformation.getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate();
        $jacocoInitProbes[299] = true;
        final boolean hasChanged;
        if (!lastDate.isEqual(newDate)) {
            $jacocoInitProbes[300] = true;
            hasChanged = true;
        } else {
            hasChanged = false;
            $jacocoInitProbes[301] = true;
        }
        $jacocoInitProbes[302] = true;
        return hasChanged;
    }

    /**
     * Removes only pending posts of pollingRunnable from pollingHandler. The handler thread keeps
     * running, and pollingHandler must already be set.
     */
    private void stopPolling() {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "stopPolling", "");
        $jacocoInitProbes[303] = true;
        pollingHandler.removeCallbacks(pollingRunnable);
        $jacocoInitProbes[304] = true;
    }

    /**
     * The expected outcome depends on pollingStartNow. After a start request, IN_PROGRESS or
     * FINISHED both count as done. Otherwise only STOPPED counts. Missing energy or charging info
     * throws NullPointerException from requireNonNull.
     */
    private boolean isChargeStartedOrStopped(final BDVehicleInformation vehicleInformation) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "vehicleInformation: " + Objects.requireNonNull(Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation()).getChargingInfo()).getChargingState().name());
        final boolean result;
        // After a start, a charge that has already ended (FINISHED) also counts, so a very short
        // charge still ends the wait.
        if (pollingStartNow) {
            $jacocoInitProbes[305] = true;
            if (Objects.requireNonNull(Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation().getChargingInfo())).getChargingState() == BDChargingState.IN_PROGRESS) {
                $jacocoInitProbes[306] = true;
                result = true;
                $jacocoInitProbes[309] = true;
            } else {
                $jacocoInitProbes[307] = true;
                if (vehicleInformation.getElectricEnergyInformation().getChargingInfo().getChargingState() == BDChargingState.FINISHED) {
                    $jacocoInitProbes[308] = true;
                    result = true;
                    $jacocoInitProbes[309] = true;
                } else {
                    $jacocoInitProbes[310] = true;
                    result = false;
                }
            }
            $jacocoInitProbes[311] = true;
        } else {
            if (Objects.requireNonNull(vehicleInformation.getElectricEnergyInformation().getChargingInfo()).getChargingState() == BDChargingState.STOPPED) {
                $jacocoInitProbes[312] = true;
                result = true;
            } else {
                $jacocoInitProbes[313] = true;
                result = false;
            }
            $jacocoInitProbes[314] = true;
        }
        LRRLoggerExtensionsKt.debug(this, "isChargeStartedOrStopped", "isChargeStartedOrStopped => result: " + result);
        $jacocoInitProbes[315] = true;
        return result;
    }

    /**
     * Both null gives true, and exactly one null gives false. When both are present, the deferred
     * charging time is compared on hours and minutes only. For example, 22:30 and 22:30 on
     * different days count as equal if the states also match.
     */
    private boolean isChargingEquals(final LRRChargingInformation lrrChargingInformation,
                                     final BDChargingInformation bdChargingInformation) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isChargingEquals", "lrrChargingInformation: " + lrrChargingInformation + ", bdChargingInformation: " + bdChargingInformation);
        if (lrrChargingInformation != null) {
            $jacocoInitProbes[316] = true;
        } else {
            if (bdChargingInformation == null) {
                $jacocoInitProbes[318] = true;
                return true;
            }
            $jacocoInitProbes[317] = true;
        }
        if (lrrChargingInformation == null) {
            $jacocoInitProbes[319] = true;
        } else {
            if (bdChargingInformation == null) {
                $jacocoInitProbes[320] = true;
                $jacocoInitProbes[325] = true;
                return false;
            }
            $jacocoInitProbes[321] = true;
        }
        // By this point both arguments are non-null, because every null combination has already
        // returned.
        if (lrrChargingInformation != null) {
            $jacocoInitProbes[322] = true;
        } else {
            if (bdChargingInformation != null) {
                $jacocoInitProbes[324] = true;
                $jacocoInitProbes[325] = true;
                return false;
            }
            $jacocoInitProbes[323] = true;
        }
        final LRRChargingState lrrChargingState = lrrChargingInformation.getChargingState();
        final boolean result;
        $jacocoInitProbes[326] = true;
        final LRRTime lrrTimeDate = lrrChargingInformation.getNextDeferedChargingDate();
        $jacocoInitProbes[327] = true;
        final BDChargingState bdChargingState = bdChargingInformation.getChargingState();
        $jacocoInitProbes[328] = true;
        final BDTime bdTimeDate = bdChargingInformation.getNextDeferedChargingDate();
        $jacocoInitProbes[329] = true;
        if (lrrTimeDate.getHours() != bdTimeDate.getHours()) {
            $jacocoInitProbes[330] = true;
            result = false;
            $jacocoInitProbes[336] = true;
        } else {
            $jacocoInitProbes[331] = true;
            if (lrrTimeDate.getMinutes() != bdTimeDate.getMinutes()) {
                $jacocoInitProbes[332] = true;
                result = false;
                $jacocoInitProbes[336] = true;
            } else {
                $jacocoInitProbes[333] = true;
                // The BD state is first mapped to an LRRChargingState, so the two enums are
                // compared in the same type.
                if (lrrChargingState == EnumExtensionsKt.toLRRChargingState(bdChargingState)) {
                    $jacocoInitProbes[335] = true;
                    result = true;
                } else {
                    $jacocoInitProbes[334] = true;
                    result = false;
                    $jacocoInitProbes[336] = true;
                }
            }
        }
        $jacocoInitProbes[337] = true;
        return result;
    }

    /**
     * Returns true only for a preconditioning report newer than dateRCZReceivedCode0. It counts
     * when preconditioning went from not DISABLED to DISABLED, or when the schedule program
     * differs from the stored one. A null precondInformation in the new data gives false with a
     * warning.
     */
    private boolean isPrecondStopedOrProgramChange(final BDVehicleInformation vehicleInformation,
                                                   final Date dateRCZReceivedCode0) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondStopedOrProgramChange", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        $jacocoInitProbes[338] = true;
        final boolean result;
        if (vehicleInformation.getPrecondInformation() == null) {
            $jacocoInitProbes[339] = true;
            LRRLoggerExtensionsKt.warning(this, "isPrecondStopedOrProgramChange", "precondInformation is null");
            $jacocoInitProbes[340] = true;
            return false;
        }
        final Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        $jacocoInitProbes[341] = true;
        // Date.after is strict, so a report stamped exactly at dateRCZReceivedCode0 is treated as
        // old and gives false.
        if (updatedAt.after(dateRCZReceivedCode0)) {
            $jacocoInitProbes[343] = true;
            // If the stored state was already DISABLED, a DISABLED report is not a change of
            // state, so only the program comparison can return true.
            if (lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.DISABLED) {
                $jacocoInitProbes[344] = true;
            } else {
                $jacocoInitProbes[345] = true;
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.DISABLED) {
                    $jacocoInitProbes[346] = true;
                    $jacocoInitProbes[353] = true;
                    $jacocoInitProbes[355] = true;
                    return true;
                }
                $jacocoInitProbes[347] = true;
            }
            $jacocoInitProbes[348] = true;
            final LRRPrecondInformation precondInformationInternal = lastVehicleInformation.getPrecondInformation();
            $jacocoInitProbes[349] = true;
            final BDPrecondInformation precondInformationAPI = vehicleInformation.getPrecondInformation();
            $jacocoInitProbes[350] = true;
            if (isPrecondProgrammEquals(precondInformationInternal, precondInformationAPI)) {
                $jacocoInitProbes[351] = true;
                result = false;
                $jacocoInitProbes[354] = true;
            } else {
                $jacocoInitProbes[352] = true;
                result = true;
                $jacocoInitProbes[353] = true;
            }
        } else {
            $jacocoInitProbes[342] = true;
            result = false;
            $jacocoInitProbes[354] = true;
        }
        $jacocoInitProbes[355] = true;
        return result;
    }

    /**
     * Returns true only when a report newer than dateRCZReceivedCode0 shows ENABLED while the
     * stored state was not ENABLED. A stored state that is already ENABLED gives false.
     */
    private boolean isPrecondStarted(final BDVehicleInformation vehicleInformation,
                                     final Date dateRCZReceivedCode0) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondStarted", "vehicleInformation: " + vehicleInformation + ", dateRCZReceivedCode0: " + dateRCZReceivedCode0);
        $jacocoInitProbes[356] = true;
        // With no stored preconditioning data there is nothing to compare the new state against,
        // so the result is false.
        if (lastVehicleInformation.getPrecondInformation() == null) {
            $jacocoInitProbes[358] = true;
            $jacocoInitProbes[369] = true;
            return false;
        }
        $jacocoInitProbes[357] = true;
        $jacocoInitProbes[359] = true;
        final boolean result;
        final Date updatedAt = vehicleInformation.getPrecondInformation().getUpdatedAt();
        $jacocoInitProbes[360] = true;
        if (!updatedAt.after(dateRCZReceivedCode0)) {
            $jacocoInitProbes[361] = true;
            result = false;
            $jacocoInitProbes[367] = true;
        } else {
            $jacocoInitProbes[362] = true;
            if (lastVehicleInformation.getPrecondInformation().getPreconditionState() == LRRPrecondState.ENABLED) {
                $jacocoInitProbes[363] = true;
                result = false;
                $jacocoInitProbes[367] = true;
            } else {
                $jacocoInitProbes[364] = true;
                if (vehicleInformation.getPrecondInformation().getPreconditionState() == BDPrecondState.ENABLED) {
                    $jacocoInitProbes[366] = true;
                    result = true;
                } else {
                    $jacocoInitProbes[365] = true;
                    result = false;
                    $jacocoInitProbes[367] = true;
                }
            }
        }
        $jacocoInitProbes[368] = true;
        return result;
    }

    /**
     * Null handling matches isChargingEquals. Schedules are compared by position, so the same
     * entries in a different order count as different. Each entry is compared on enabled,
     * recurrence, minutes, hour and days.
     */
    private boolean isPrecondProgrammEquals(final LRRPrecondInformation lrrPrecondInformation,
                                            final BDPrecondInformation bdPrecondInformation) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "isPrecondProgrammEquals", "lrrPrecondInformation: " + lrrPrecondInformation + ", bdPrecondInformation: " + bdPrecondInformation);
        if (lrrPrecondInformation != null) {
            $jacocoInitProbes[370] = true;
        } else {
            if (bdPrecondInformation == null) {
                $jacocoInitProbes[372] = true;
                return true;
            }
            $jacocoInitProbes[371] = true;
        }
        if (lrrPrecondInformation == null) {
            $jacocoInitProbes[373] = true;
        } else {
            if (bdPrecondInformation == null) {
                $jacocoInitProbes[374] = true;
                $jacocoInitProbes[379] = true;
                return false;
            }
            $jacocoInitProbes[375] = true;
        }
        if (lrrPrecondInformation != null) {
            $jacocoInitProbes[376] = true;
        } else {
            if (bdPrecondInformation != null) {
                $jacocoInitProbes[378] = true;
                $jacocoInitProbes[379] = true;
                return false;
            }
            $jacocoInitProbes[377] = true;
        }
        final LRRPrecondScheduling[] lrrPrecondSchedulings = lrrPrecondInformation.getPrecondScheduling();
        $jacocoInitProbes[380] = true;
        final BDPrecondScheduling[] bdPrecondSchedulings = bdPrecondInformation.getPrecondScheduling();
        // A different number of schedule entries means different programs, and returning here
        // avoids indexing past the end of the shorter array.
        if (lrrPrecondSchedulings.length != bdPrecondSchedulings.length) {
            $jacocoInitProbes[381] = true;
            return false;
        }
        $jacocoInitProbes[382] = true;
        for (int i = 0; i < lrrPrecondSchedulings.length; i++) {
            $jacocoInitProbes[383] = true;
            if (lrrPrecondSchedulings[i].isEnabled() != bdPrecondSchedulings[i].isEnabled()) {
                $jacocoInitProbes[384] = true;
                $jacocoInitProbes[393] = true;
                return false;
            }
            $jacocoInitProbes[385] = true;
            // Recurrence belongs to two different enums, so the constant names are compared,
            // ignoring case.
            if (!lrrPrecondSchedulings[i].getRecurrence().name().equalsIgnoreCase(bdPrecondSchedulings[i].getRecurrence().name())) {
                $jacocoInitProbes[386] = true;
                $jacocoInitProbes[393] = true;
                return false;
            }
            $jacocoInitProbes[387] = true;
            if (lrrPrecondSchedulings[i].getMinutes() != bdPrecondSchedulings[i].getMinutes()) {
                $jacocoInitProbes[388] = true;
                $jacocoInitProbes[393] = true;
                return false;
            }
            $jacocoInitProbes[389] = true;
            if (lrrPrecondSchedulings[i].getHour() != bdPrecondSchedulings[i].getHour()) {
                $jacocoInitProbes[390] = true;
                $jacocoInitProbes[393] = true;
                return false;
            }
            $jacocoInitProbes[391] = true;
            if (!isDaysEquals(lrrPrecondSchedulings[i].getOccurence(), bdPrecondSchedulings[i].getOccurence())) {
                $jacocoInitProbes[392] = true;
                $jacocoInitProbes[393] = true;
                return false;
            }
            $jacocoInitProbes[394] = true;
        }
        $jacocoInitProbes[395] = true;
        return true;
    }

    /**
     * Compares the day lists by position using enum names, ignoring case. Both null gives true.
     * One null, or lengths that differ, gives false. The same days in a different order count as
     * unequal.
     */
    boolean isDaysEquals(final LRRDays[] lrrDays, final BDDays[] bdDays) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        if (lrrDays != null) {
            $jacocoInitProbes[396] = true;
        } else {
            if (bdDays == null) {
                $jacocoInitProbes[398] = true;
                return true;
            }
            $jacocoInitProbes[397] = true;
        }
        if (lrrDays == null) {
            $jacocoInitProbes[399] = true;
        } else {
            if (bdDays == null) {
                $jacocoInitProbes[401] = true;
                final Logger logger = Logger.get();
                $jacocoInitProbes[402] = true;
                final Class<?> loggerClass = getClass();
                $jacocoInitProbes[403] = true;
                // Array toString prints a type and hash code, not the days themselves.
                final String message = "lrrDays= " + lrrDays.toString();
                $jacocoInitProbes[404] = true;
                logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
                $jacocoInitProbes[405] = true;
                return false;
            }
            $jacocoInitProbes[400] = true;
        }
        if (lrrDays != null) {
            $jacocoInitProbes[406] = true;
        } else {
            if (bdDays != null) {
                $jacocoInitProbes[408] = true;
                final Logger logger = Logger.get();
                $jacocoInitProbes[409] = true;
                final Class<?> loggerClass = getClass();
                $jacocoInitProbes[410] = true;
                final String message = "bdDays= " + bdDays.toString();
                $jacocoInitProbes[411] = true;
                logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
                $jacocoInitProbes[412] = true;
                return false;
            }
            $jacocoInitProbes[407] = true;
        }
        // The lengths must match before the loop, because it indexes bdDays with lrrDays indices.
        if (lrrDays.length != bdDays.length) {
            $jacocoInitProbes[413] = true;
            final Logger logger = Logger.get();
            $jacocoInitProbes[414] = true;
            final Class<?> loggerClass = getClass();
            $jacocoInitProbes[415] = true;
            final String message = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
            $jacocoInitProbes[416] = true;
            logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
            $jacocoInitProbes[417] = true;
            return false;
        }
        final Logger logger = Logger.get();
        $jacocoInitProbes[418] = true;
        final Class<?> loggerClass = getClass();
        $jacocoInitProbes[419] = true;
        final String message = "bdDays= lrrDays= " + lrrDays.toString() + " bdDays= " + bdDays.toString();
        $jacocoInitProbes[420] = true;
        logger.v(loggerClass, "LongRangeRemote", "isDaysEquals", message);
        $jacocoInitProbes[421] = true;
        for (int i = 0; i < lrrDays.length; i++) {
            $jacocoInitProbes[422] = true;
            if (!lrrDays[i].name().equalsIgnoreCase(bdDays[i].name())) {
                $jacocoInitProbes[423] = true;
                return false;
            }
            $jacocoInitProbes[424] = true;
        }
        $jacocoInitProbes[425] = true;
        return true;
    }

    /**
     * The callback is registered before the service is checked or started, so the success or error
     * it reports is forwarded. If the service is already started, success is reported at once
     * without waiting for it.
     */
    private void connectToMQTTBroker(final LRRConnectCallback callback) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "connectToMQTTBroker", "");
        $jacocoInitProbes[426] = true;
        // Each call replaces the callback registered on the shared RCZManager, so only the latest
        // caller is notified.
        RCZManager.getInstance().setRczConnectCallback(new RCZconnectCallback() {
            private static transient boolean[] $jacocoData;

            {
                final boolean[] $jacocoInitProbes = $jacocoInit();
                $jacocoInitProbes[0] = true;
            }

            @Override
            public void onSuccess() {
                final boolean[] $jacocoInitProbes = $jacocoInit();
                callback.onSuccess();
                $jacocoInitProbes[1] = true;
            }

            @Override
            public void onError(RCZError error) {
                final boolean[] $jacocoInitProbes = $jacocoInit();
                callback.onError(ErrorExtensionsKt.toLRRError(error));
                $jacocoInitProbes[2] = true;
            }

            @Override
            public void needOTP(final RCZNeedOTPCallback rczNeedOTPCallback) {
                final boolean[] $jacocoInitProbes = $jacocoInit();
                callback.onNeedOTP(new LRRNeedOTPCallback() {
                    private static transient boolean[] $jacocoData;

                    {
                        final boolean[] $jacocoInitProbes = $jacocoInit();
                        $jacocoInitProbes[0] = true;
                    }

                    @Override
                    public void onOtpSuccess(final String newOtpValue) {
                        final boolean[] $jacocoInitProbes = $jacocoInit();
                        rczNeedOTPCallback.onOtpSuccess(newOtpValue);
                        $jacocoInitProbes[1] = true;
                    }

                    @Override
                    public void onOtpError(final LRRError error) {
                        final boolean[] $jacocoInitProbes = $jacocoInit();
                        callback.onError(error);
                        $jacocoInitProbes[2] = true;
                    }

                    private static boolean[] $jacocoInit() {
                        boolean[] probes = $jacocoData;
                        if (probes == null) {
                            probes = Offline.getProbes(-1285158326317278766L, "com/obreno/mmx/longrangeremote/LongRangeRemote$27$1", 3);
                            $jacocoData = probes;
                        }
                        return probes;
                    }
                });
                $jacocoInitProbes[3] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(-2144754131417092585L, "com/obreno/mmx/longrangeremote/LongRangeRemote$27", 4);
                    $jacocoData = probes;
                }
                return probes;
            }
        });
        $jacocoInitProbes[427] = true;
        if (RCZManager.getInstance().isStarted()) {
            $jacocoInitProbes[428] = true;
            callback.onSuccess();
            $jacocoInitProbes[429] = true;
        } else {
            RCZManager.getInstance().startService();
            $jacocoInitProbes[430] = true;
        }
        $jacocoInitProbes[431] = true;
    }

    /**
     * Stops the handler thread, logs out of RCZ and BD, clears the stored vehicle snapshot and
     * resets the polling settings to 4 and 60. The callback always receives onSuccess.
     */
    public void logout(final LRRLogoutCallback callback) {
        final boolean[] $jacocoInitProbes = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "logout", "");
        $jacocoInitProbes[432] = true;
        // quitSafely lets messages already due run first, and it is skipped when the thread was
        // never created or has already ended.
        if (thread == null) {
            $jacocoInitProbes[433] = true;
        } else if (!thread.isAlive()) {
            $jacocoInitProbes[434] = true;
        } else {
            $jacocoInitProbes[435] = true;
            thread.quitSafely();
            $jacocoInitProbes[436] = true;
        }
        // When neither manager instance exists there is nothing to log out, so success is reported
        // at once.
        if (RCZManager.getInstance() != null) {
            $jacocoInitProbes[437] = true;
        } else {
            if (BDFacade.getInstance() == null) {
                $jacocoInitProbes[438] = true;
                callback.onSuccess();
                $jacocoInitProbes[444] = true;
                return;
            }
            $jacocoInitProbes[439] = true;
        }
        LRRLoggerExtensionsKt.debug(this, "logout", "logout in progress");
        $jacocoInitProbes[440] = true;
        RCZManager.getInstance().logout();
        $jacocoInitProbes[441] = true;
        BDFacade.getInstance().logout();
        // Resetting these fields lets the next session start from a clean state, with no snapshot
        // to compare against.
        isGetOrRefreshPending = false;
        lastVehicleInformation = null;
        pollingDelay = 4;
        pollingTimeout = 60;
        pollingStartNow = false;
        pollingCheckStartCharge = false;
        $jacocoInitProbes[442] = true;
        // pollingHandler must be non-null here, so logout relies on polling having been set up
        // earlier.
        stopPolling();
        $jacocoInitProbes[443] = true;
        callback.onSuccess();
        $jacocoInitProbes[444] = true;
    }
}
