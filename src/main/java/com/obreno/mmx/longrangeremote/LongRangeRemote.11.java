package com.obreno.mmx.longrangeremote;

import android.os.Handler;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.enums.RemoteType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;
import java.util.Calendar;
import java.util.Date;

public class LongRangeRemote implements LRRIBigData {

    private LRRVehicleInformation lastVehicleInformation;
    private String lastCorrelationId;
    private boolean isRemoteInProcess;
    private int pollingTimeout;
    private Long startCommandDate;

    private LRRResultWithInfoRczCallback pollingCallback;
    private boolean pollingStarted;
    private PollingType pollingType;
    private boolean pollingCheckStartCharge;
    private boolean pollingStartNow;
    private Date pollingDateRCZReceivedCode0;
    private Long startPollingDate;
    private Handler pollingHandler;
    private final Runnable pollingRunnable;

    private boolean flagStopPolling;
    private Calendar runPollingTimeout;



    /**
     * Maps the error to a remote-specific LRRError where the server status is known, logs the
     * result with its response time, clears the in-process flag, and then notifies the callback.
     * Unmapped statuses keep the original error but still log "status: body".
     */
    private void callOnFailureCallbackWithTry(LRRResultWithInfoRczCallback callback, LRRError lrrError, RemoteType remoteType, String className, String message) {
        int resourceId;
        String logDetail = "";
        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", "");

        switch (remoteType) {
            case HORN:
                resourceId = R.string.resource_horn;
                break;
            case LIGHTS:
                resourceId = R.string.resource_lights;
                break;
            case DOORS:
                resourceId = R.string.resource_doors;
                break;
            case PRECONDITIONING:
                resourceId = R.string.resource_preconditioning;
                break;
            case CHARGE_NOW:
                resourceId = R.string.resource_charging;
                break;
            case WAKE_UP:
                resourceId = R.string.resource_wake_up;
                break;
            default:
                resourceId = 0;
                break;
        }
        LRRError errorLRRWithLog = lrrError;

        // Server status codes are translated into remote-specific errors
        if (lrrError instanceof LRRError.ServerError) {
            switch (remoteType) {
                case HORN:
                    LRRError.ServerError hornError = (LRRError.ServerError) lrrError;
                    switch (hornError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + hornError.getBody();
                            errorLRRWithLog = LRRError.HornSevNotStopError.INSTANCE;
                            break;
                        case 2358:
                            logDetail = "1: " + hornError.getBody();
                            errorLRRWithLog = LRRError.HornTimeError.INSTANCE;
                            break;
                        default:
                            logDetail = hornError.getStatus() + ": " + hornError.getBody();
                            break;
                    }
                    break;
                case LIGHTS:
                    LRRError.ServerError lightsError = (LRRError.ServerError) lrrError;
                    switch (lightsError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + lightsError.getBody();
                            errorLRRWithLog = LRRError.LightSevNotStopError.INSTANCE;
                            break;
                        case 2359:
                            logDetail = "2: " + lightsError.getBody();
                            errorLRRWithLog = LRRError.LightTimeError.INSTANCE;
                            break;
                        default:
                            logDetail = lightsError.getStatus() + ": " + lightsError.getBody();
                            break;
                    }
                    break;
                case DOORS:
                    LRRError.ServerError doorsError = (LRRError.ServerError) lrrError;
                    switch (doorsError.getStatus()) {
                        case 2360:
                            logDetail = "0: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                            break;
                        case 2361:
                            logDetail = "1: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.AllVHLDoorsLockedError.INSTANCE;
                            break;
                        case 2362:
                            logDetail = "2: " + doorsError.getBody();
                            errorLRRWithLog = LRRError.DoorOpenError.INSTANCE;
                            break;
                        default:
                            logDetail = doorsError.getStatus() + ": " + doorsError.getBody();
                            break;
                    }
                    break;
                case PRECONDITIONING:
                    LRRError.ServerError precondError = (LRRError.ServerError) lrrError;
                    switch (precondError.getStatus()) {
                        case 2329:
                            logDetail = "0: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondSevNotStopError.INSTANCE;
                            break;
                        case 2333:
                            logDetail = "1: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondAlreadyOnGoing.INSTANCE;
                            break;
                        case 2334:
                            logDetail = "2: " + precondError.getBody();
                            errorLRRWithLog = LRRError.PrecondCommunicationProblem.INSTANCE;
                            break;
                        case 2335:
                            logDetail = "3: " + precondError.getBody();
                            errorLRRWithLog = LRRError.StopPrecondSevNotStop.INSTANCE;
                            break;
                        case 2336:
                            logDetail = "4: " + precondError.getBody();
                            errorLRRWithLog = LRRError.StopPrecondAlreadyOnGoing.INSTANCE;
                            break;
                        default:
                            logDetail = precondError.getStatus() + ": " + precondError.getBody();
                            break;
                    }
                    break;
                case CHARGE_NOW:
                    LRRError.ServerError serverError = (LRRError.ServerError) lrrError;
                    switch (serverError.getStatus()) {
                        case 2330:
                            logDetail = "0: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingStandByError.INSTANCE;
                            break;
                        case 2331:
                            logDetail = "1: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingAlreadyOnGoingError.INSTANCE;
                            break;
                        case 2332:
                            logDetail = "2: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingCommunicationProblem.INSTANCE;
                            break;
                        // For CHARGE_NOW, 2329 gets prefix "3", unlike the other remote types
                        // where 2329 is prefix "0". The prefix numbering is per remote type.
                        case 2329:
                            logDetail = "3: " + serverError.getBody();
                            errorLRRWithLog = LRRError.ChargingSevNotStopError.INSTANCE;
                            break;
                        default:
                            logDetail = serverError.getStatus() + ": " + serverError.getBody();
                            break;
                    }
                    break;

                case WAKE_UP:
                    LRRError.ServerError wakeUpError = (LRRError.ServerError) lrrError;
                    if (wakeUpError.getStatus() == 2329) {
                        logDetail = "0: " + wakeUpError.getBody();
                        errorLRRWithLog = LRRError.WakeUpError.INSTANCE;
                    } else {
                        logDetail = wakeUpError.getStatus() + ": " + wakeUpError.getBody();
                    }
                    break;

                default:
                    break;
            }
        } else {
            logDetail = lrrError.toString();
        }
        LRRLoggerExtensionsKt.debug(this, "callOnFailureCallbackWithTry", logDetail);
        // Elapsed time since the command was sent, in milliseconds. startCommandDate must have
        // been set before this runs, since unboxing a null Long here throws before the callback is
        // reached.
        long responseTime = System.currentTimeMillis() - this.startCommandDate;
        // Logs the failure against the correlation id of the last request with a success flag of
        // false. resourceId is 0 for remote types with no mapped resource.
        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(this.lastCorrelationId, false, logDetail, responseTime, this.startCommandDate.longValue(), resourceId, 0L);
        // Clears the in-process flag before the callback runs, so a new remote can be started from
        // inside onFailure and a throwing callback cannot leave the flag set.
        this.isRemoteInProcess = false;
        // An exception thrown by the caller's onFailure is caught and logged under the given
        // className and message, so it does not propagate out of the failure path.
        try {
            callback.onFailure(errorLRRWithLog);
        } catch (Exception e) {
            Logger.get().e(getClass(), "LongRangeRemote", className, message, e);
        }
    }


    /**
     * Starts a polling session for the given type. It resets the deadline, the start time, the
     * callback and the baseline date, then schedules the runnable.
     */
    private void pollingBigDataRefresh(PollingType pollingType, boolean started, LRRResultWithInfoRczCallback rczCallback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "pollingType: " + pollingType + ", started: " + started);
        Date lastUpdate;
        switch (pollingType) {
            case CHARGE_NEXT_DEFERRED:
            case CHARGE_NOW:
                // CHARGE_NEXT_DEFERRED and CHARGE_NOW take their baseline from
                // getPrecondInformation(). lastVehicleInformation and that sub-object must be
                // non-null here.
                lastUpdate = this.lastVehicleInformation.getPrecondInformation().getLastUpdate();
                break;
            default:
                lastUpdate = this.lastVehicleInformation.getElectricEnergyInformation().getLastUpdate();
                break;
        }
        // This timestamp is the baseline the polling pass compares against. It comes from the
        // precond block for CHARGE_NOW and CHARGE_NEXT_DEFERRED, and from the electric energy
        // block for every other type.
        Date pollingDateReceivedCode0 = lastUpdate;
        this.runPollingTimeout = Calendar.getInstance();
        // Field 13 is Calendar.SECOND, so pollingTimeout is a number of seconds. For example, with
        // pollingTimeout = 90 and a start at 10:00:00, the deadline is 10:01:30.
        this.runPollingTimeout.add(13, this.pollingTimeout);
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingCallback = rczCallback;
        this.pollingStarted = started;
        this.pollingType = pollingType;
        this.pollingDateRCZReceivedCode0 = pollingDateReceivedCode0;
        // Resets the stop flag so that a stop request from an earlier polling session does not end
        // this one immediately.
        this.flagStopPolling = false;
        // A delay of 0 queues the first polling pass on the handler's looper rather than running
        // it inline. All polling state above must be assigned before this post, because the
        // runnable reads those fields.
        this.pollingHandler.postDelayed(this.pollingRunnable, 0);
    }

    /**
     * Starts a charge-schedule polling session. startNow and checkStartCharge are stored for the
     * runnable to use.
     */
    private void pollingBigDataRefresh(boolean startNow, boolean started, boolean checkStartCharge, LRRResultWithInfoRczCallback rczCallback) {
        LRRLoggerExtensionsKt.debug(this, "pollingBigDataRefresh", "startNow: " + startNow + ", started: " + started + ", checkStartCharge: " + checkStartCharge);
        Date lastUpdate = this.lastVehicleInformation.getElectricEnergyInformation().getLastUpdate();
        this.runPollingTimeout = Calendar.getInstance();
        // Field 13 is Calendar.SECOND. The deadline is pollingTimeout seconds from now, with the
        // same meaning as in the other overload.
        this.runPollingTimeout.add(13, this.pollingTimeout);
        this.startPollingDate = Long.valueOf(System.currentTimeMillis());
        this.pollingCheckStartCharge = checkStartCharge;
        this.pollingStartNow = startNow;
        this.pollingCallback = rczCallback;
        this.pollingStarted = started;
        // This overload always polls as CHARGE_NEXT_DEFERRED, and it takes the baseline from the
        // electric energy block. This differs from the PollingType overload, which uses precond
        // information for that type.
        this.pollingType = PollingType.CHARGE_NEXT_DEFERRED;
        this.pollingDateRCZReceivedCode0 = lastUpdate;
        this.flagStopPolling = false;
        this.pollingHandler.postDelayed(this.pollingRunnable, 0);
    }
}
