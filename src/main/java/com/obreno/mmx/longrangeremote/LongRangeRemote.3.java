package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.DoorsAction;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.utils.RCZError;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Singleton used to interact with {@link LongRangeRemote} library
 */
public class LongRangeRemote implements LRRIBigData  {
    /**
     * Coverage probe array, filled lazily on first use by $jacocoInit.
     */
    private static transient boolean[] $jacocoData;

    /**
     * Single shared instance; isRemoteInProcess and startCommandDate therefore hold state across
     * all callers.
     */
    private static LongRangeRemote INSTANCE;

    /**
     * True from the start of a command until it fails, errors, or waits for an OTP.
     */
    private boolean isRemoteInProcess;
    /**
     * Epoch milliseconds when the current command started, used to compute the request time in
     * failure logs.
     */
    private Long startCommandDate;

    /**
     * Convenience overload that sends the doors command without a vehicle-received callback.
     */
    public void sendDoorsCommand(DoorsAction action, LRRGetLEVDoorsCallBack callback) {
        boolean[] $jacocoInit = $jacocoInit();
        sendDoorsCommand(action, callback, null);
        $jacocoInit[68] = true;
    }


    /**
     * Send command order for doors. This allows vehicle to lock/unlock doors according to given action parameter
     * <p />
     *
     * This method connects to the MQTT broker before sending the command.
     *
     * This process may trigger a OTP request. User should handle it through
     * {@link LRRGetLEVDoorsCallBack} to retrieve the otp value.
     * <p />
     *
     * If a remote command is already in process, calling this method will immediately call {@link LRRGetLEVDoorsCallBack#onFailure(LRRError)}
     * with a {@link LRRError.CommandOngoing} error.
     *
     * @param action doors action to be executed, must not be null
     * @param callback see {@link LRRGetLEVDoorsCallBack} for more info, must not be null
     * @param vehicleCallback see {@link LRRCommandVehicleCallback} for more info, can be null
     */
    public void sendDoorsCommand(final DoorsAction action, final LRRGetLEVDoorsCallBack callback, final LRRCommandVehicleCallback vehicleCallback) {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.verbose(this, "sendDoorsCommand", "action: " + action);

        // A null callback or null action only logs a warning and returns; nothing is reported to
        // the caller, because there may be no callback to call.
        if (callback == null) {
            $jacocoInit[69] = true;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "callback is null, process cancelled");
            $jacocoInit[70] = true;
        } else if (action == null) {
            $jacocoInit[71] = true;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", "action is null, process cancelled");
            $jacocoInit[72] = true;
        } else if (isRemoteInProcess) {
            LRRError error = LRRError.CommandOngoing.INSTANCE;
            $jacocoInit[73] = true;
            LRRLoggerExtensionsKt.warning(this, "sendDoorsCommand", error);
            $jacocoInit[74] = true;
            callback.onFailure(error);
            $jacocoInit[75] = true;
        } else {
            // The start time and the busy flag are set before any asynchronous work, so callbacks
            // can compute the elapsed time and later calls see the command as running.
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;
            if (action == DoorsAction.lock) {
                $jacocoInit[76] = true;
                // Registers the lock result handler. The connector keeps a single command
                // callback, so registering a new one replaces the previous one.
                RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                    private static transient boolean[] $jacocoData;

                    {
                        boolean[] $jacocoInit = $jacocoInit();
                        $jacocoInit[0] = true;
                    }

                    @Override
                    public void onFailure(RCZError error) {
                        LRRError lrrError;
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                        $jacocoInit[1] = true;
                        LRRError lrrError2 = ErrorExtensionsKt.toLRRError(error);
                        $jacocoInit[2] = true;
                        String err = lrrError2.toString();
                        if (!(error instanceof RCZError.ServerError)) {
                            $jacocoInit[3] = true;
                            lrrError = lrrError2;
                        } else {
                            $jacocoInit[4] = true;
                            // Three server statuses are turned into door-specific errors, and the
                            // logged text becomes the index 0, 1 or 2 followed by the server body.
                            // Any other status keeps the generic error from toLRRError and its
                            // string form.
                            switch (((RCZError.ServerError) error).getStatus()) {
                                case 2360:
                                    err = "0: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                    $jacocoInit[6] = true;
                                    break;
                                case 2361:
                                    err = "1: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                    $jacocoInit[7] = true;
                                    break;
                                case 2362:
                                    err = "2: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.DoorOpenError.INSTANCE;
                                    $jacocoInit[8] = true;
                                    break;
                                default:
                                    $jacocoInit[5] = true;
                                    lrrError = lrrError2;
                                    break;
                            }
                        }
                        // Elapsed time in milliseconds since the command started; startCommandDate
                        // is set before any callback is registered, so it is non-null here. For
                        // example, a start at 1000 and a failure at 4500 log a request time of
                        // 3500.
                        long requestTime = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                        $jacocoInit[9] = true;
                        $jacocoInit[10] = true;
                        $jacocoInit[11] = true;
                        // The failure is logged with the correlation id kept from an earlier
                        // onSuccess, and with the command start time. The flag is cleared only
                        // after this call, so a new command cannot start before the log has been
                        // sent.
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$800(LongRangeRemote.this), false, err, requestTime, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_doors, 0L);
                        $jacocoInit[12] = true;
                        // Clear the busy flag before notifying the caller, so a retry made from
                        // inside onFailure is not rejected with CommandOngoing.
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            $jacocoInit[13] = true;
                            // Exceptions thrown by the caller's callback are caught and logged, so
                            // they do not propagate into the connector thread.
                            callback.onFailure(lrrError);
                            $jacocoInit[14] = true;
                        } catch (Exception e) {
                            $jacocoInit[15] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", e);
                            $jacocoInit[16] = true;
                        }
                        $jacocoInit[17] = true;
                    }

                    @Override
                    public void onSuccess(String correlationId) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationId);
                        try {
                            $jacocoInit[18] = true;
                            callback.onSuccess(correlationId);
                            $jacocoInit[19] = true;
                            // The correlation id is stored only after callback.onSuccess returns.
                            // If the caller throws, the catch below skips the store and later
                            // failure logs use the previous id.
                            LongRangeRemote.access$802(LongRangeRemote.this, correlationId);
                            $jacocoInit[20] = true;
                        } catch (Exception e) {
                            $jacocoInit[21] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", e);
                            $jacocoInit[22] = true;
                        }
                        $jacocoInit[23] = true;
                    }

                    @Override
                    public void onResult(boolean result) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                        // The vehicle callback is optional; when it is present it is told the
                        // vehicle received the command before the result is handled.
                        if (vehicleCallback == null) {
                            $jacocoInit[24] = true;
                        } else {
                            $jacocoInit[25] = true;
                            vehicleCallback.onVehicleReceiveCommand();
                            $jacocoInit[26] = true;
                        }
                        try {
                            // Hands the outcome to polling with the LOCK type. An exception thrown
                            // there or by the caller is logged and never reaches the connector.
                            LongRangeRemote.access$900(LongRangeRemote.this, PollingType.LOCK, result, callback);
                            $jacocoInit[27] = true;
                        } catch (Exception e) {
                            $jacocoInit[28] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", e);
                            $jacocoInit[29] = true;
                        }
                        $jacocoInit[30] = true;
                    }

                    @Override
                    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                        $jacocoInit[31] = true;
                        // The busy flag is released while the user provides the OTP. A different
                        // command can start meanwhile, and this command takes the flag again once
                        // the OTP succeeds.
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            $jacocoInit[32] = true;
                            // Wraps the connector OTP request in a library-level callback so that
                            // the caller never sees connector types.
                            callback.onNeedOTP(new LRRNeedOTPCallback() {
                                private static transient boolean[] $jacocoData;

                                {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    $jacocoInit[0] = true;
                                }

                                @Override
                                public void onOtpSuccess(String sha1Vin) {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                    $jacocoInit[1] = true;
                                    // Retake the busy flag before resending, because it was
                                    // released while waiting for the OTP.
                                    LongRangeRemote.this.isRemoteInProcess = true;
                                    $jacocoInit[2] = true;
                                    RCZManager instance = RCZManager.getInstance();
                                    DoorsAction doorsAction = action;
                                    $jacocoInit[3] = true;
                                    // Both enums must share constant names; valueOf throws
                                    // IllegalArgumentException for a name missing from the
                                    // connector enum.
                                    com.obreno.mmx.rczconnector.bo.doors.DoorsAction doorsAction2 = com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(doorsAction.name());
                                    $jacocoInit[4] = true;
                                    // In the lock flow, a successful OTP sends the doors command
                                    // again directly with the given sha1Vin instead of handing it
                                    // to the connector's otpCallback.
                                    instance.sendDoorsCommand(sha1Vin, doorsAction2);
                                    $jacocoInit[5] = true;
                                }

                                @Override
                                public void onOtpError(LRRError error) {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    // The OTP was not obtained, so the command ends here and the
                                    // caller gets the error as is.
                                    LongRangeRemote.this.isRemoteInProcess = false;
                                    try {
                                        $jacocoInit[6] = true;
                                        callback.onFailure(error);
                                        $jacocoInit[7] = true;
                                    } catch (Exception e) {
                                        $jacocoInit[8] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onResult", "Exception thrown onOtpError", e);
                                        $jacocoInit[9] = true;
                                    }
                                    $jacocoInit[10] = true;
                                }

                                private static boolean[] $jacocoInit() {
                                    boolean[] zArr = $jacocoData;
                                    if (zArr != null) {
                                        return zArr;
                                    }
                                    // The probe array is fetched once per class and cached in
                                    // $jacocoData; the count of 11 must match the indices used
                                    // above.
                                    boolean[] zArrProbes = Offline.getProbes(-1728034267538604104L, "com/obreno/mmx/longrangeremote/LongRangeRemote$7$1", 11);
                                    $jacocoData = zArrProbes;
                                    return zArrProbes;
                                }
                            });
                            $jacocoInit[33] = true;
                        } catch (Exception e) {
                            $jacocoInit[34] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                            $jacocoInit[35] = true;
                        }
                        $jacocoInit[36] = true;
                    }

                    private static boolean[] $jacocoInit() {
                        boolean[] zArr = $jacocoData;
                        if (zArr != null) {
                            return zArr;
                        }
                        boolean[] zArrProbes = Offline.getProbes(-3143705042582620247L, "com/obreno/mmx/longrangeremote/LongRangeRemote$7", 37);
                        $jacocoData = zArrProbes;
                        return zArrProbes;
                    }
                });
                $jacocoInit[77] = true;
            } else {
                // Registers the unlock result handler, which mirrors the lock one except for the
                // polling type and how the OTP is resumed.
                RCZManager.getInstance().setRCZCommandCallback(new RCZCommandCallback() {
                    private static transient boolean[] $jacocoData;

                    {
                        boolean[] $jacocoInit = $jacocoInit();
                        $jacocoInit[0] = true;
                    }

                    @Override
                    public void onFailure(RCZError error) {
                        LRRError lrrError;
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onFailure", "error: " + error);
                        $jacocoInit[1] = true;
                        LRRError lrrError2 = ErrorExtensionsKt.toLRRError(error);
                        $jacocoInit[2] = true;
                        String err = lrrError2.toString();
                        if (!(error instanceof RCZError.ServerError)) {
                            $jacocoInit[3] = true;
                            lrrError = lrrError2;
                        } else {
                            $jacocoInit[4] = true;
                            switch (((RCZError.ServerError) error).getStatus()) {
                                case 2360:
                                    err = "0: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsUnlockedError.INSTANCE;
                                    $jacocoInit[6] = true;
                                    break;
                                case 2361:
                                    err = "1: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.AllVHLDoorsLockedError.INSTANCE;
                                    $jacocoInit[7] = true;
                                    break;
                                case 2362:
                                    err = "2: " + ((RCZError.ServerError) error).getBody();
                                    lrrError = LRRError.DoorOpenError.INSTANCE;
                                    $jacocoInit[8] = true;
                                    break;
                                default:
                                    $jacocoInit[5] = true;
                                    lrrError = lrrError2;
                                    break;
                            }
                        }
                        // Same timing and error mapping as the lock flow; startCommandDate is
                        // non-null by the time any callback runs.
                        long requestTime = System.currentTimeMillis() - LongRangeRemote.this.startCommandDate.longValue();
                        $jacocoInit[9] = true;
                        $jacocoInit[10] = true;
                        $jacocoInit[11] = true;
                        RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.access$800(LongRangeRemote.this), false, err, requestTime, LongRangeRemote.this.startCommandDate.longValue(), R.string.resource_doors, 0L);
                        $jacocoInit[12] = true;
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            $jacocoInit[13] = true;
                            callback.onFailure(lrrError);
                            $jacocoInit[14] = true;
                        } catch (Exception e) {
                            $jacocoInit[15] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onFailure", "Exception thrown onFailure", e);
                            $jacocoInit[16] = true;
                        }
                        $jacocoInit[17] = true;
                    }

                    @Override
                    public void onSuccess(String correlationId) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onSuccess", "correlationID: " + correlationId);
                        try {
                            $jacocoInit[18] = true;
                            callback.onSuccess(correlationId);
                            $jacocoInit[19] = true;
                            LongRangeRemote.access$802(LongRangeRemote.this, correlationId);
                            $jacocoInit[20] = true;
                        } catch (Exception e) {
                            $jacocoInit[21] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onSuccess", "Exception thrown onSuccess", e);
                            $jacocoInit[22] = true;
                        }
                        $jacocoInit[23] = true;
                    }

                    @Override
                    public void onResult(boolean result) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onResult", "result: " + result);
                        if (vehicleCallback == null) {
                            $jacocoInit[24] = true;
                        } else {
                            $jacocoInit[25] = true;
                            vehicleCallback.onVehicleReceiveCommand();
                            $jacocoInit[26] = true;
                        }
                        try {
                            // Same as the lock flow, but polling uses the UNLOCK type.
                            LongRangeRemote.access$900(LongRangeRemote.this, PollingType.UNLOCK, result, callback);
                            $jacocoInit[27] = true;
                        } catch (Exception e) {
                            $jacocoInit[28] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onResult", "Exception thrown onResult", e);
                            $jacocoInit[29] = true;
                        }
                        $jacocoInit[30] = true;
                    }

                    @Override
                    public void onNeedOTP(RCZNeedOTPCallback otpCallback) {
                        boolean[] $jacocoInit = $jacocoInit();
                        LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP", "");
                        $jacocoInit[31] = true;
                        // The busy flag is released while waiting for the OTP and retaken on
                        // success.
                        LongRangeRemote.this.isRemoteInProcess = false;
                        try {
                            $jacocoInit[32] = true;
                            callback.onNeedOTP(new LRRNeedOTPCallback() {
                                private static transient boolean[] $jacocoData;

                                {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    $jacocoInit[0] = true;
                                }

                                @Override
                                public void onOtpSuccess(String sha1Vin) {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpSuccess", "");
                                    $jacocoInit[1] = true;
                                    LongRangeRemote.this.isRemoteInProcess = true;
                                    $jacocoInit[2] = true;
                                    // In the unlock flow, a successful OTP is passed back to the
                                    // connector's own OTP callback so that it can resume the
                                    // request.
                                    otpCallback.onOtpSuccess(sha1Vin);
                                    $jacocoInit[3] = true;
                                }

                                @Override
                                public void onOtpError(LRRError error) {
                                    boolean[] $jacocoInit = $jacocoInit();
                                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::onNeedOTP::onOtpError", "error: " + error);
                                    $jacocoInit[4] = true;
                                    LongRangeRemote.this.isRemoteInProcess = false;
                                    try {
                                        $jacocoInit[5] = true;
                                        callback.onFailure(error);
                                        $jacocoInit[6] = true;
                                    } catch (Exception e) {
                                        $jacocoInit[7] = true;
                                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP::onOtpError", "Exception thrown onResult", e);
                                        $jacocoInit[8] = true;
                                    }
                                    $jacocoInit[9] = true;
                                }

                                private static boolean[] $jacocoInit() {
                                    boolean[] zArr = $jacocoData;
                                    if (zArr != null) {
                                        return zArr;
                                    }
                                    boolean[] zArrProbes = Offline.getProbes(1202015980247740443L, "com/obreno/mmx/longrangeremote/LongRangeRemote$8$1", 10);
                                    $jacocoData = zArrProbes;
                                    return zArrProbes;
                                }
                            });
                            $jacocoInit[33] = true;
                        } catch (Exception e) {
                            $jacocoInit[34] = true;
                            LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::onNeedOTP", "Exception thrown onNeedOTP", e);
                            $jacocoInit[35] = true;
                        }
                        $jacocoInit[36] = true;
                    }

                    private static boolean[] $jacocoInit() {
                        boolean[] zArr = $jacocoData;
                        if (zArr != null) {
                            return zArr;
                        }
                        boolean[] zArrProbes = Offline.getProbes(-4701128028055948394L, "com/obreno/mmx/longrangeremote/LongRangeRemote$8", 37);
                        $jacocoData = zArrProbes;
                        return zArrProbes;
                    }
                });
                $jacocoInit[78] = true;
            }
            // Callbacks are registered before connecting, so a reply that arrives quickly after
            // sending is not missed. Any DoorsAction other than lock takes the unlock branch.
            connectToMQTTBroker(new LRRConnectCallback() {
                private static transient boolean[] $jacocoData;

                {
                    boolean[] $jacocoInit = $jacocoInit();
                    $jacocoInit[0] = true;
                }

                @Override
                public void onSuccess() {
                    boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onSuccess", "");
                    $jacocoInit[1] = true;
                    // The command is sent only once the broker connection exists; the result
                    // arrives through the callback registered above.
                    RCZManager.getInstance().sendDoorsCommand(com.obreno.mmx.rczconnector.bo.doors.DoorsAction.valueOf(action.name()));
                    $jacocoInit[2] = true;
                }

                @Override
                public void onError(LRRError error) {
                    boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onError", "error: " + error);
                    $jacocoInit[3] = true;
                    // A connection failure ends the command, so the busy flag is cleared before
                    // the caller is told.
                    LongRangeRemote.this.isRemoteInProcess = false;
                    try {
                        $jacocoInit[4] = true;
                        callback.onFailure(error);
                        $jacocoInit[5] = true;
                    } catch (Exception e) {
                        $jacocoInit[6] = true;
                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onError", "Exception thrown onError", e);
                        $jacocoInit[7] = true;
                    }
                    $jacocoInit[8] = true;
                }

                @Override
                public void onNeedOTP(LRRNeedOTPCallback lrrOtpCallback) {
                    boolean[] $jacocoInit = $jacocoInit();
                    LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "");
                    $jacocoInit[9] = true;
                    // The flag is released during an OTP for the connection and retaken when the
                    // OTP succeeds, after which the connection continues through lrrOtpCallback.
                    LongRangeRemote.this.isRemoteInProcess = false;
                    try {
                        $jacocoInit[10] = true;
                        callback.onNeedOTP(new LRRNeedOTPCallback() {
                            private static transient boolean[] $jacocoData;

                            {
                                boolean[] $jacocoInit = $jacocoInit();
                                $jacocoInit[0] = true;
                            }

                            @Override
                            public void onOtpSuccess(String sha1Vin) {
                                boolean[] $jacocoInit = $jacocoInit();
                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpSuccess", "");
                                $jacocoInit[1] = true;
                                LongRangeRemote.this.isRemoteInProcess = true;
                                $jacocoInit[2] = true;
                                // The connect flow is resumed with the OTP result; on success the
                                // broker onSuccess above sends the command.
                                lrrOtpCallback.onOtpSuccess(sha1Vin);
                                $jacocoInit[3] = true;
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                boolean[] $jacocoInit = $jacocoInit();
                                LRRLoggerExtensionsKt.debug(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "error: " + error);
                                $jacocoInit[4] = true;
                                // A failed OTP during connection ends the command without sending
                                // anything to the vehicle.
                                LongRangeRemote.this.isRemoteInProcess = false;
                                try {
                                    $jacocoInit[5] = true;
                                    callback.onFailure(error);
                                    $jacocoInit[6] = true;
                                } catch (Exception e) {
                                    $jacocoInit[7] = true;
                                    LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP::onOtpError", "Exception thrown onOtpError", e);
                                    $jacocoInit[8] = true;
                                }
                                $jacocoInit[9] = true;
                            }

                            private static boolean[] $jacocoInit() {
                                boolean[] zArr = $jacocoData;
                                if (zArr != null) {
                                    return zArr;
                                }
                                boolean[] zArrProbes = Offline.getProbes(3225514603995835323L, "com/obreno/mmx/longrangeremote/LongRangeRemote$9$1", 10);
                                $jacocoData = zArrProbes;
                                return zArrProbes;
                            }
                        });
                        $jacocoInit[11] = true;
                    } catch (Exception e) {
                        $jacocoInit[12] = true;
                        LRRLoggerExtensionsKt.error(this, "sendDoorsCommand::connectToMQTTBroker::onNeedOTP", "Exception thrown onNeedOTP", e);
                        $jacocoInit[13] = true;
                    }
                    $jacocoInit[14] = true;
                }

                private static boolean[] $jacocoInit() {
                    boolean[] zArr = $jacocoData;
                    if (zArr != null) {
                        return zArr;
                    }
                    boolean[] zArrProbes = Offline.getProbes(-8376325139749018879L, "com/obreno/mmx/longrangeremote/LongRangeRemote$9", 15);
                    $jacocoData = zArrProbes;
                    return zArrProbes;
                }
            });
            $jacocoInit[79] = true;
        }
    }

}
