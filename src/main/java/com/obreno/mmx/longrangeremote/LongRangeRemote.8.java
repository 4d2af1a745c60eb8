package com.obreno.mmx.longrangeremote;
import com.obreno.mmx.longrangeremote.callbacks.LRRCommandVehicleCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRResultWithInfoRczCallback;
import com.obreno.mmx.longrangeremote.callbacks.LRRSchedulePrecondCallback;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningAction;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningPrograms;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Provides an interface to retrieve information from the LEV through MMX Long Range Remote (LRR) service.
 */
public class LongRangeRemote implements LRRIBigData {
    //===============================================================================================
    // Fields
    //===============================================================================================
    private boolean isRemoteInProcess = false;
    private boolean isGetOrRefreshPending = false;
    private static LongRangeRemote INSTANCE = null;
    private Long startCommandDate = null;
    private final Object refreshSynchronized;

    //===============================================================================================
    // Methods
    //===============================================================================================

    private void doSchedulePrecond(final boolean startNow, LRRPrecondInformation precondInformation, final LRRSchedulePrecondCallback callback, final LRRCommandVehicleCallback commandCallback)
    {
        // Initialize startCommmandDate
        startCommandDate = System.currentTimeMillis();

        LRRLoggerExtensionsKt.debug(this, "doSchedulePrecond", ("startNow: " + startNow + ", precondInformation: " + precondInformation));
        // With no scheduling data, all four programs fall back to the same disabled default
        // (enable 0) with an all-zero day array. With scheduling data, each of the four fixed
        // indices 0..3 is looked up on its own.
        PreconditioningProgram p1 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 0) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p2 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 1) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p3 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 2) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningProgram p4 = (precondInformation != null && precondInformation.getPrecondScheduling() != null) ? fromLRRPrecondToRCZPrecond(precondInformation.getPrecondScheduling(), 3) : new PreconditioningProgram(0,34,7,new int[7]);
        PreconditioningPrograms programs = new PreconditioningPrograms(p1,p2,p3,p4);
        // startNow picks activate and false picks deactivate. The four programs are sent either
        // way.
        PreconditioningAction action = startNow ? PreconditioningAction.activate : PreconditioningAction.deactivate;
        final PreconditioningRequestData preconditioningRequestData = new PreconditioningRequestData(action,programs);
        // Both callbacks are registered before connecting, so a notification that arrives during
        // connect or polling already has a handler.
        setNotificationCallbackForPrecondWhilePolling(startNow, callback);

        setPrecondCallbackWithPolling(startNow, preconditioningRequestData, callback, commandCallback);

        connectToMQTTBroker(new LRRConnectCallback() {

            @Override
            public void onSuccess()
            {
                Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onSuccess", "MQTT connected");
                RCZManager.getInstance().sendStartPrecondRemoteRequestWithPrograms(preconditioningRequestData);
            }

            @Override
            public void onError(LRRError error)
            {
                Logger.get().w(getClass(), "LongRangeRemote", "schedulePrecond", error.toString());
                // Release the command lock and unregister the notification callback so the next
                // command can start.
                isRemoteInProcess = false;
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", error.toString());
                    // A failing client callback is caught and only logged, so it cannot break the
                    // connect flow.
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onError", e.toString());
                }
            }

            @Override
            public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback)
            {
                // Release the lock while waiting for the user to enter an OTP. It is taken back
                // only when an OTP actually arrives.
                isRemoteInProcess = false;

                try {
                    callback.onNeedOTP(new LRRNeedOTPCallback() {

                        @Override
                        public void onOtpSuccess(String otp)
                        {
                            Logger.get().d(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpSuccess", "OTP received");
                            // Take the lock again before passing the OTP on, so a second command
                            // cannot start while the connection resumes.
                            isRemoteInProcess = true;
                            lrrNeedOTPCallback.onOtpSuccess(otp);
                        }

                        @Override
                        public void onOtpError(LRRError error)
                        {
                            // The notification callback is cleared only on OTP failure. On success
                            // it stays registered for the resumed request.
                            RCZManager.getInstance().setRczNotificationCallback(null);

                            isRemoteInProcess = false;
                            try {
                                Logger.get().w(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", error.toString());
                                callback.onFailure(error);
                            } catch (Exception e) {
                                Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onOtpError", e.toString());
                            }
                        };

                    });
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "connectToMQTTBroker::onNeedOTP", e.toString());
                }
            }
        });
    }

    /**
     * Method to wake up the vehicle.
     */
    private void doWakeUpRemote(final LRRGetVehicleInformationCallback callback)
    {
        LRRLoggerExtensionsKt.debug(this, "doWakeUpRemote", "");

        // Only one remote command can run at a time. A new request fails at once with
        // CommandOngoing instead of waiting in a queue.
        if (isRemoteInProcess)
        {
            final LRRError error = LRRError.CommandOngoing.INSTANCE;
            LRRLoggerExtensionsKt.warning(this, "doWakeUpRemote", error);
            callback.onFailure(error);
            return;
        }
        else
        {
            // A get or refresh already in progress also rejects a wake-up. This check runs after
            // the command-lock check, so CommandOngoing takes priority.
            if (this.isGetOrRefreshPending)
            {
                try {
                    LRRError error = new LRRError.GetOrRefreshPending();
                    Logger.get().w(getClass(), "LongRangeRemote", "doWakeUpRemote", error.toString());
                    callback.onFailure(error);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote", e.toString());
                }

                return;
            }

            // The flag is set under the shared refresh lock. The read above and the resets in the
            // callbacks are done without that lock.
            synchronized (refreshSynchronized) {
                isGetOrRefreshPending = true;
            }
            // Record the start time and take the command lock before sending, so a concurrent call
            // sees the lock.
            startCommandDate = System.currentTimeMillis();
            isRemoteInProcess = true;

            sendWakeUpCommand(new LRRResultWithInfoRczCallback() {
                @Override
                public void onSuccess(String cts) {}

                @Override
                public void onResult(boolean isAwoken, LRRVehicleInformation vehicleInformation)
                {
                    // Clear both flags before calling the client, so the client can start a new
                    // command from inside its callback.
                    isGetOrRefreshPending = false;
                    isRemoteInProcess = false;
                    try {
                        // This dereferences vehicleInformation. A null value lands in the catch,
                        // so onSuccess is not called.
                        Logger.get().d(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand::onResult", vehicleInformation.toString());
                        callback.onSuccess(vehicleInformation);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "doWakeUpRemote::doWakeUpRemote::sendWakeUpCommand", "Callback onSuccess exception", e);
                    }
                }

                @Override
                public void onFailure(LRRError error)
                {
                    isGetOrRefreshPending = false;
                    isRemoteInProcess = false;
                    try {
                        Logger.get().w(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", error.toString());
                        callback.onFailure(error);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), "LongRangeRemote", "sendWakeUpCommand::onFailure", e.toString());
                    }
                }

                @Override
                public void onNeedOTP(final LRRNeedOTPCallback lrrNeedOTPCallback) {
                    // Only the command lock is released while waiting for the OTP.
                    // isGetOrRefreshPending stays true, so other get or refresh calls are still
                    // rejected.
                    isRemoteInProcess = false;
                    try {
                        callback.needOTP(new LRRNeedOTPCallback() {

                            @Override
                            public void onOtpSuccess(String otp) {
                                Logger.get().d(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpSuccess", "OTP received");
                                isRemoteInProcess = true;
                                lrrNeedOTPCallback.onOtpSuccess(otp);
                            }

                            @Override
                            public void onOtpError(LRRError error) {
                                isGetOrRefreshPending = false;
                                isRemoteInProcess = false;
                                try {
                                    Logger.get().w(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError", error.toString());
                                    callback.onFailure(error);
                                } catch (Exception e) {
                                    Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onOtpError", "Callback onFailure exception", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // If the client's needOTP throws, clear both flags so the instance does
                        // not stay locked. The client is not called back in this case.
                        isGetOrRefreshPending = false;
                        isRemoteInProcess = false;
                        Logger.get().e(getClass(), "LongRangeRemote", "refreshLEVInformation::sendWakeUpCommand::onNeedOTP", e.toString());
                    }
                }
            });


        }
    }

    /**
     * Build the program for the 0-based index from the entry whose 1-based slot equals index + 1.
     * The first match wins, and null entries are skipped. If no entry matches, this returns null,
     * and that null goes straight into PreconditioningPrograms.
     */
    private PreconditioningProgram fromLRRPrecondToRCZPrecond(LRRPrecondScheduling[] precondScheduling, final int program)
    {
        LRRLoggerExtensionsKt.debug(this, "fromLRRPrecondToRCZPrecond", "");
        for (LRRPrecondScheduling programLRR : precondScheduling)
        {
            if(programLRR == null) continue;
            // Slots are 1-based and program is 0-based, so slot 1 matches program 0.
            if(programLRR.getSlot()-1 == program)
            {
                // Enabled is sent as the integer 1 and disabled as 0.
                int enable = 0;
                if (programLRR.isEnabled()) {
                    enable = 1;
                }
                int hour = programLRR.getHour();
                int minute = programLRR.getMinutes();

                int[] dates = parseStringFromLRRSchedulingToArrayRCZ(programLRR.getOccurence());

                return new PreconditioningProgram(enable, hour, minute, dates);
            }
        }
        return null;
    }

    private int[] parseStringFromLRRSchedulingToArrayRCZ(LRRDays[] occurences)
    {
        Logger.get().d(getClass(), "LongRangeRemote", "parseStringFromLRRSchedulingToArrayRCZ", "days= " + occurences.toString());

        int[] days = {0,0,0,0,0,0,0};

        for(int i = 0; i< occurences.length; i++) {

            // Shift the getDayIndex result down by 2 and wrap negatives into range by adding 7. If
            // getDayIndex gives 2, the slot is 0; if it gives 1, the slot is -1 + 7 = 6. Repeated
            // days set the same slot to 1 again, so duplicates do no harm.
            int day = com.obreno.mmx.longrangeremote.util.Utils.getDayIndex(occurences[i])-2;

            if(day < 0) {
                day += 7;
            }

            days[day] = 1;
        }
        return days;
    }
}
