package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRScheduleChargingCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.model.LRRChargingInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Entry point for long range remote commands: charging and preconditioning scheduling, plus
 * notification subscription lookups. Deferred work is handed to scheduleDeferredCharging and
 * scheduleDeferredPrecond.
 */
public class LongRangeRemote implements LRRIBigData {

    private static LongRangeRemote INSTANCE;

    /**
     * This one flag covers both charging and preconditioning, so a running command of either kind
     * rejects a new command of the other kind with CommandOngoing.
     */
    private boolean isRemoteInProcess;

    /**
     * Epoch milliseconds when the current command was accepted. Every executionTimeMs is measured
     * from it, e.g. 1000 and 3500 give 2500 ms.
     */
    private Long startCommandDate;

    /**
     * Schedule a immediate or deferred charging, based on startNow param.
     *
     * @param startNow                    If True, start immediate charging, otherwise schedule a deferred charge
     * @param LRRScheduleChargingCallback Null not accepted, warning if null
     */
    public void scheduleImmediateCharging(final boolean startNow, final LRRScheduleChargingCallback
            LRRScheduleChargingCallback, final LRRCommandVehicleCallback LRRCommandVehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "scheduleImmediateCharging", "startNow: " + startNow);
        // The callback is the only way to report a result, so without one nothing starts and the
        // busy flag stays untouched.
        if (LRRScheduleChargingCallback == null) {
            Logger.get().w(this.getClass(), "LongRangeRemote", "scheduleCharging", "callback is null, process " +
                    "cancelled");
            return;
        }
        // Check and set happen with no lock, so this guard only holds if every call comes from the
        // same thread.
        if (isRemoteInProcess) {
            LRRError.CommandOngoing commandOngoing =
                    LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "scheduleImmediateCharging", commandOngoing);
            LRRScheduleChargingCallback.onFailure(commandOngoing);
            return;
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
        }
        // Only the fresh answer drives the decision. A cached answer is ignored so a stale state
        // cannot trigger a schedule.
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                // Nothing to do on cached data
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                // A snapshot kept from an earlier command is compared with the fresh data. If the
                // charging info has changed since then, the command is refused with
                // ChargingResponse and nothing is scheduled. The comparison only runs when both
                // sides carry electric energy information; otherwise the code falls through and
                // schedules.
                if (lastVehicleInformation != null && lastVehicleInformation.getElectricEnergyInformation() !=
                        null
                        && vehicleInformation != null && vehicleInformation.getElectricEnergyInformation() !=
                        null) {
                    LRRChargingInformation lastChargingInformation = lastVehicleInformation
                            .getElectricEnergyInformation().getChargingInfo();
                    BDChargingInformation updatedChargingInformation = vehicleInformation
                            .getElectricEnergyInformation().getChargingInfo();
                    if (!hasSameChargingInformation(lastChargingInformation, updatedChargingInformation)) {
                        // The flag is cleared before reporting, so a throw while logging cannot
                        // leave the remote stuck as busy.
                        isRemoteInProcess = false;
                        // Reporting errors are logged and swallowed so they cannot escape into the
                        // data layer callback.
                        try {
                            LRRError.ChargingResponse chargingResponse =
                                    LRRError.ChargingResponse.INSTANCE;
                            long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                                    (getCorrelationId(), false, chargingResponse.toString(), executionTimeMs,
                                            startCommandDate, R.string.resource_charging, 0L);
                            Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    chargingResponse.toString());
                            LRRScheduleChargingCallback.onFailure(chargingResponse);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    e.toString());
                        }
                        // The snapshot is deliberately not replaced here, so the next call
                        // compares against the same older state.
                        return;
                    }
                }
                // The snapshot is stored before scheduling, so onFailure can fall back to it if a
                // later fetch fails.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                if (vehicleInformation != null && vehicleInformation.getElectricEnergyInformation() != null
                        && vehicleInformation.getElectricEnergyInformation().getChargingInfo() != null) {
                    final String nextChargingDeferredDate = vehicleInformation.getElectricEnergyInformation()
                            .getChargingInfo().getNextDeferedChargingDate().toString();
                    // Busy flag and callback ownership pass to scheduleDeferredCharging from here
                    // on.
                    scheduleDeferredCharging(startNow, nextChargingDeferredDate,
                            LRRScheduleChargingCallback, LRRCommandVehicleCallback);
                } else  {
                    // Fresh data without charging info gives no date to schedule from, so the
                    // command ends as a ChargingResponse failure.
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (getCorrelationId(), false, chargingResponse.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                }
            }

            @Override
            public void onFailure(BDCError bigDataCError) {
                // On a failed fetch the last known snapshot stands in for fresh data. The command
                // fails only when there is no snapshot or it has no charging info.
                if (lastVehicleInformation == null || lastVehicleInformation.getElectricEnergyInformation() ==
                        null) {
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    // The remote log records the data layer error text, while the caller still
                    // receives ChargingResponse.
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (getCorrelationId(), false, bigDataCError.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onFailure",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                    return;
                }
                if (lastVehicleInformation.getElectricEnergyInformation().getChargingInfo() == null) {
                    LRRError.ChargingResponse chargingResponse =
                            LRRError.ChargingResponse.INSTANCE;
                    long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                            (getCorrelationId(), false, bigDataCError.toString(), executionTimeMs,
                                    startCommandDate, R.string.resource_charging, 0L);
                    Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onFailure",
                            chargingResponse.toString());
                    isRemoteInProcess = false;
                    LRRScheduleChargingCallback.onFailure(chargingResponse);
                    return;
                }
                // The next deferred charging date comes from the older snapshot, because no fresh
                // value exists on this path.
                final String nextChargingDeferredDate = lastVehicleInformation
                        .getElectricEnergyInformation().getChargingInfo().getNextDeferedChargingDate()
                        .toString();
                scheduleDeferredCharging(startNow, nextChargingDeferredDate, LRRScheduleChargingCallback,
                        LRRCommandVehicleCallback);
            }
        });

    }



    /***
     * @param startNow                    If True, start immediate precond, otherwise schedule a deferred precond
     * @param LRRPrecondInformation       LRRPrecondInformation
     * @param LRRSchedulePrecondCallback Null not accepted, warning if null
     */
    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation LRRPrecondInformation,
                                final LRRSchedulePrecondCallback LRRSchedulePrecondCallback) {
        // Convenience overload; it passes no command vehicle callback.
        schedulePrecond(startNow, LRRPrecondInformation, LRRSchedulePrecondCallback, null);
    }

    public void schedulePrecond(final boolean startNow, final LRRPrecondInformation precondInformation,
                                final LRRSchedulePrecondCallback LRRSchedulePrecondCallback,
                                final LRRCommandVehicleCallback LRRCommandVehicleCallback) {
        LRRLoggerExtensionsKt.verbose(this, "schedulePrecond",
                "startNow: " + startNow + ", precondInformation: " + precondInformation);
        if (LRRSchedulePrecondCallback == null) {
            Logger.get().w(this.getClass(), "LongRangeRemote", "schedulePrecond", "callback is null, process " +
                    "cancelled");
            return;
        }
        if (isRemoteInProcess) {
            LRRError.CommandOngoing commandOngoing =
                    LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "schedulePrecond", commandOngoing);
            LRRSchedulePrecondCallback.onFailure(commandOngoing);
            return;
        } else {
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
        }
        BDFacade.getInstance().getLEVInformation(new BDCallback<BDVehicleInformation>() {
            @Override
            public void onCachedData(BDVehicleInformation vehicleInformation) {
                // Nothing to do on cached data
            }

            @Override
            public void onSuccess(BDVehicleInformation vehicleInformation) {
                // As with charging, a change in preconditioning data since the previous command
                // refuses the new command. Here the check covers two things: the state name,
                // compared without case, and the detailed info.
                if (lastVehicleInformation != null && lastVehicleInformation.getPrecondInformation() !=
                        null
                        && vehicleInformation != null && vehicleInformation.getPrecondInformation() != null) {
                    String lastPreconditionState = lastVehicleInformation.getPrecondInformation()
                            .getPreconditionState().name();
                    String updatedPreconditionState = vehicleInformation.getPrecondInformation()
                            .getPreconditionState().name();
                    if (!lastPreconditionState.equalsIgnoreCase(updatedPreconditionState)
                            || !hasSamePrecondInformation(lastVehicleInformation.getPrecondInformation(),
                            vehicleInformation.getPrecondInformation())) {
                        try {
                            LRRError.PreconditioningResponse preconditioningResponse =
                                    LRRError.PreconditioningResponse.INSTANCE;
                            long executionTimeMs = System.currentTimeMillis() - startCommandDate;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId
                                    (getCorrelationId(), false, preconditioningResponse.toString(),
                                            executionTimeMs, startCommandDate, R.string.resource_preconditioning,
                                            0L);
                            Logger.get().w(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    preconditioningResponse.toString());
                            // Unlike the charging path, this branch does not clear
                            // isRemoteInProcess before reporting.
                            LRRSchedulePrecondCallback.onFailure(preconditioningResponse);
                        } catch (Exception e) {
                            Logger.get().e(this.getClass(), "LongRangeRemote", "getLEVInformation::onSuccess",
                                    e.toString());
                        }
                        return;
                    }
                }
                // The snapshot is refreshed only when no mismatch was found, keeping the older
                // reference otherwise.
                lastVehicleInformation = new LRRVehicleInformation(vehicleInformation);
                scheduleDeferredPrecond(startNow, precondInformation, LRRSchedulePrecondCallback,
                        LRRCommandVehicleCallback);
            }

            @Override
            public void onFailure(BDCError bigDataCError) {
                // Preconditioning goes ahead even when the fetch fails. It needs no vehicle data,
                // since the caller supplies precondInformation.
                scheduleDeferredPrecond(startNow, precondInformation, LRRSchedulePrecondCallback,
                        LRRCommandVehicleCallback);
            }
        });

    }



    /**
     * Check if the user is subscribed to particular notification types.
     *
     * @param lrrNotification LRRNotification
     * @return boolean
     */
    public boolean isSubscribedToNotification(LRRNotification lrrNotification) {
        LRRLoggerExtensionsKt.verbose(this, "isSubscribedToNotification", "lrrNotification: " + lrrNotification);
        // A null lrrNotification throws NullPointerException in the switch. Any value not listed
        // reports false, meaning not subscribed.
        switch (lrrNotification) {
            case CHARGE_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToChargeInterrupted();
            case CHARGE_FINISHED:
                return RCZManager.getInstance().isSubscribedToChargeFinished();
            case CHARGE_THRESHOLD_REACHED:
                return RCZManager.getInstance().isSubscribedToChargeThresholdReached();
            case PRECOND_INTERRUPTED:
                return RCZManager.getInstance().isSubscribedToPrecondInterrupted();
            case PRECOND_CANNOT_START:
                return RCZManager.getInstance().isSubscribedToPrecondCannotStart();
            case PRECOND_TEMPERATURE_CANNOT_BE_HOLD:
                return RCZManager.getInstance().isSubscribedToPrecondTemperatureCannotBeHold();
            default:
                return false;
        }
    }

}
