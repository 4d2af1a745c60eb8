package com.obreno.mmx.longrangeremote;

import com.obreno.mmx.bigdataconnector.BDCallback;
import com.obreno.mmx.bigdataconnector.BDFacade;
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;
import com.obreno.mmx.bigdataconnector.models.BDCError;
import com.obreno.mmx.longrangeremote.callbacks.LRRIBigData;
import com.obreno.mmx.longrangeremote.enums.PollingType;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.ErrorExtensionsKt;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Issues one status request for the pending remote action and decides from the reply whether it
 * has taken effect, should be retried, or has timed out. All state lives in fields of the
 * enclosing instance, so only one action can be tracked at a time.
 */
public class LongRangeRemote implements LRRIBigData
{
    private static transient boolean[] $jacocoData;

    /**
     * Each call makes exactly one vehicle status request. Re-polling only happens by posting
     * mRunnablePolling again from the success handler, so the loop ends as soon as no branch
     * re-posts.
     */
    private void runPolling()
    {
        boolean[] $jacocoInit = $jacocoInit();
        LRRLoggerExtensionsKt.debug(this, "runPolling", "");
        $jacocoInit[292] = true;
        BDFacade.getInstance().getLEVInformation(new BDCallback() {
            private transient boolean[] $jacocoData;

            {
                $jacocoInit()[0] = true;
            }

            @Override
            public void onCachedData(Object baseBDResult) {
                boolean[] $jacocoInit = $jacocoInit();
                // The untyped bridge casts to BDVehicleInformation; a result of any other type
                // throws ClassCastException here before the typed overload runs.
                onCachedData((BDVehicleInformation) baseBDResult);
                $jacocoInit[221] = true;
            }

            @Override
            public void onSuccess(Object baseBDResult) {
                boolean[] $jacocoInit = $jacocoInit();
                // Same cast rule as the cached path: the typed overload below expects a
                // BDVehicleInformation and nothing else.
                onSuccess((BDVehicleInformation) baseBDResult);
                $jacocoInit[222] = true;
            }

            @Override
            public void onFailure(BDCError error) {
                boolean[] $jacocoInit = $jacocoInit();
                int titleId = 0;
                // The in-process flag and the notification callback are cleared before anything
                // that could throw, so a failing log or client callback still leaves the instance
                // ready for a new action.
                LongRangeRemote.this.mIsRemoteInProcess = false;
                $jacocoInit[1] = true;
                RCZManager.getInstance().setRczNotificationCallback(null);
                try {
                    $jacocoInit[2] = true;
                    LRRError lrrError = ErrorExtensionsKt.toLRRError(error);
                    $jacocoInit[3] = true;
                    Logger logger = Logger.get();
                    $jacocoInit[4] = true;
                    Class<?> classLog = getClass();
                    $jacocoInit[5] = true;
                    String content = lrrError.toString();
                    $jacocoInit[6] = true;
                    logger.w(classLog, "LongRangeRemote", "getLEVInformation::onFailure", content);
                    $jacocoInit[7] = true;
                    // The client hears of the failure before the log upload is built, so an
                    // exception while computing or sending the log cannot stop the notice.
                    LongRangeRemote.this.mLRRCallback.onFailure(lrrError);
                    $jacocoInit[8] = true;
                    // The title only labels the uploaded log. Any polling type not listed keeps
                    // titleId 0.
                    switch (LongRangeRemote.this.mPollingType) {
                        case PRECONDITIONING_START:
                        case PRECONDITIONING_STOP:
                            titleId = R.string.resource_preconditioning;
                            $jacocoInit[10] = true;
                            break;
                        case CHARGE_NOW:
                        case CHARGE_NEXT_DEFERRED:
                            titleId = R.string.resource_charging;
                            $jacocoInit[11] = true;
                            break;
                        case WAKE_UP:
                            titleId = R.string.resource_wake_up;
                            $jacocoInit[12] = true;
                            break;
                        case DOOR_LOCK:
                        case DOOR_UNLOCK:
                            titleId = R.string.resource_doors;
                            $jacocoInit[13] = true;
                            break;
                        default:
                            $jacocoInit[9] = true;
                            break;
                    }
                    // Total time spent polling, in milliseconds since the first request of this
                    // action.
                    long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                    $jacocoInit[14] = true;
                    // This subtracts mPollingInterval from the current epoch time, not from a
                    // timestamp, so the value is on the scale of the wall clock. The same
                    // expression is used at every log call in this class.
                    long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                    $jacocoInit[15] = true;
                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, error.getCode() + ": " + error.getMessage(), pollingRequestInterval, LongRangeRemote.this.mPollingInterval, titleId, pollingTime);
                } catch (Exception e) {
                    $jacocoInit[17] = true;
                    Logger logger = Logger.get();
                    $jacocoInit[18] = true;
                    Class<?> classLog = getClass();
                    $jacocoInit[19] = true;
                    String content = e.toString();
                    $jacocoInit[20] = true;
                    logger.e(classLog, "LongRangeRemote", "getLEVInformation::onFailure", content);
                    $jacocoInit[21] = true;
                    $jacocoInit[22] = true;
                    return;
                }
                $jacocoInit[16] = true;
                $jacocoInit[22] = true;
            }

            // For the active polling type, checks whether the vehicle status shows the requested
            // effect. There are three outcomes. On a confirmed result, lrrVehicleInformation is
            // set and a success log is sent. If it is not confirmed and the deadline has not
            // passed, the runnable is posted again and the method returns early. If the deadline
            // has passed, a timeout log is sent and lrrVehicleInformation stays null, which the
            // code after the switch treats as failure.
            public void onSuccess(BDVehicleInformation bigDataVehicleInformation) {
                boolean[] $jacocoInit = $jacocoInit();
                // Taken once per response, so every deadline check in this call compares the same
                // instant with mEndOfPollingDate.
                Calendar calendar = Calendar.getInstance();
                $jacocoInit[23] = true;
                Logger logger = Logger.get();
                $jacocoInit[24] = true;
                Class<?> classLog = getClass();
                $jacocoInit[25] = true;
                String content = bigDataVehicleInformation.toString();
                $jacocoInit[26] = true;
                logger.d(classLog, "LongRangeRemote", "getLEVInformation::onSuccess", content);
                $jacocoInit[27] = true;
                LRRVehicleInformation lrrVehicleInformation = null;
                int titleId = 0;
                // A polling type outside the switch matches no case, leaves lrrVehicleInformation
                // null, and falls through to the failure path below.
                switch (LongRangeRemote.this.mPollingType) {
                    case PRECONDITIONING_START:
                        titleId = R.string.resource_preconditioning;
                        $jacocoInit[29] = true;
                        Date lastStartDate = LongRangeRemote.this.mLastStartDate;
                        $jacocoInit[30] = true;
                        // Success is judged against mLastStartDate, the moment the command was
                        // started, so the check is tied to that start time and not only to the
                        // current value.
                        boolean state = LongRangeRemote.this.getPreconditioningState(bigDataVehicleInformation, lastStartDate);
                        if (state) {
                            $jacocoInit[31] = true;
                            // Two separate LRRVehicleInformation objects are built: one kept as
                            // the last known state and one handed to the client.
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[32] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[33] = true;
                            // The notification callback is dropped once the result is confirmed,
                            // so later RCZ notifications are no longer sent to this action.
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[34] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[35] = true;
                            long pollingTime = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[36] = true;
                            long pollingRequestInterval = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[37] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval, LongRangeRemote.this.mPollingInterval, titleId, pollingTime);
                            $jacocoInit[38] = true;
                            $jacocoInit[39] = true;
                        } else if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[40] = true;
                            $jacocoInit[41] = true;
                            $jacocoInit[42] = true;
                            $jacocoInit[43] = true;
                            // mInterval is in seconds; for example, 15 schedules the next poll
                            // 15000 ms later. The multiplication is done in the type of mInterval
                            // before it is passed to postDelayed.
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[44] = true;
                            // Returning skips the result handling below, so the in-process flag
                            // stays set while the retry is pending.
                            return;
                        } else {
                            long pollingTime2 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[45] = true;
                            long pollingRequestInterval2 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[46] = true;
                            // A timeout sends the log message "8: Polling Timeout" here. The
                            // client is told only later, through the null-result path after the
                            // switch.
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval2, LongRangeRemote.this.mPollingInterval, titleId, pollingTime2);
                            $jacocoInit[47] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[48] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[49] = true;
                        }
                        break;
                    case PRECONDITIONING_STOP:
                        titleId = R.string.resource_preconditioning;
                        $jacocoInit[50] = true;
                        // Stop uses its own state check, also tied to mLastStartDate; otherwise
                        // the branches match PRECONDITIONING_START.
                        boolean state2 = LongRangeRemote.this.getPreconditioningStopState(bigDataVehicleInformation, LongRangeRemote.this.mLastStartDate);
                        if (state2) {
                            $jacocoInit[51] = true;
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[52] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[53] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[54] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[55] = true;
                            long pollingTime3 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[56] = true;
                            long pollingRequestInterval3 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[57] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval3, LongRangeRemote.this.mPollingInterval, titleId, pollingTime3);
                            $jacocoInit[58] = true;
                            $jacocoInit[59] = true;
                        } else if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[60] = true;
                            $jacocoInit[61] = true;
                            $jacocoInit[62] = true;
                            $jacocoInit[63] = true;
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[64] = true;
                            return;
                        } else {
                            long pollingTime4 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[65] = true;
                            long pollingRequestInterval4 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[66] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval4, LongRangeRemote.this.mPollingInterval, titleId, pollingTime4);
                            $jacocoInit[67] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[68] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[69] = true;
                        }
                        break;
                    case CHARGE_NOW:
                        titleId = R.string.resource_charging;
                        $jacocoInit[70] = true;
                        // Immediate charging counts as confirmed as soon as the state reports it
                        // started; no start date is compared.
                        boolean instantChargingStarted = LongRangeRemote.this.getInstantChargingAANState(bigDataVehicleInformation);
                        if (instantChargingStarted) {
                            $jacocoInit[71] = true;
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[72] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[73] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[74] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[75] = true;
                            long pollingTime5 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[76] = true;
                            long pollingRequestInterval5 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[77] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval5, LongRangeRemote.this.mPollingInterval, titleId, pollingTime5);
                            $jacocoInit[78] = true;
                            $jacocoInit[79] = true;
                        } else if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[80] = true;
                            $jacocoInit[81] = true;
                            $jacocoInit[82] = true;
                            $jacocoInit[83] = true;
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[84] = true;
                            return;
                        } else {
                            long pollingTime6 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[85] = true;
                            long pollingRequestInterval6 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[86] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval6, LongRangeRemote.this.mPollingInterval, titleId, pollingTime6);
                            $jacocoInit[87] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[88] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[89] = true;
                        }
                        break;
                    case CHARGE_NEXT_DEFERRED:
                        titleId = R.string.resource_charging;
                        $jacocoInit[90] = true;
                        // This branch handles three cases. If no charge is pending, or a charge is
                        // pending but no instant charge is, success needs only a changed
                        // next-charge start hour; that check is the block after this if. If an
                        // instant charge is also pending, success needs both an active
                        // instant-charging state and a changed start hour.
                        if (!LongRangeRemote.this.mIsChargePending) {
                            $jacocoInit[91] = true;
                        } else if (!LongRangeRemote.this.mIsInstantChargePending) {
                            $jacocoInit[92] = true;
                        } else {
                            $jacocoInit[93] = true;
                            // An inactive instant-charging state or an unchanged hour falls
                            // through to the retry-or-timeout check just below.
                            if (!LongRangeRemote.this.getInstantChargingAANState(bigDataVehicleInformation)) {
                                $jacocoInit[94] = true;
                            } else if (!LongRangeRemote.this.isDateBetWeenNextChargingStartHourHasChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                                $jacocoInit[95] = true;
                            } else {
                                $jacocoInit[96] = true;
                                LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                                $jacocoInit[97] = true;
                                LongRangeRemote.this.mIsRemoteInProcess = false;
                                $jacocoInit[98] = true;
                                RCZManager.getInstance().setRczNotificationCallback(null);
                                $jacocoInit[99] = true;
                                lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                                $jacocoInit[100] = true;
                                long pollingTime7 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                                $jacocoInit[101] = true;
                                long pollingRequestInterval7 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                                $jacocoInit[102] = true;
                                RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval7, LongRangeRemote.this.mPollingInterval, titleId, pollingTime7);
                                $jacocoInit[103] = true;
                                $jacocoInit[104] = true;
                                // This break leaves the switch with lrrVehicleInformation set,
                                // which skips the single-condition check that follows.
                                break;
                            }
                            if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                                $jacocoInit[105] = true;
                                $jacocoInit[106] = true;
                                $jacocoInit[107] = true;
                                $jacocoInit[108] = true;
                                LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                                $jacocoInit[109] = true;
                                return;
                            }
                            long pollingTime8 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[110] = true;
                            long pollingRequestInterval8 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[111] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval8, LongRangeRemote.this.mPollingInterval, titleId, pollingTime8);
                            $jacocoInit[112] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[113] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[114] = true;
                            // The timeout breaks here so the hour-only check below is not also
                            // evaluated.
                            break;
                        }
                        // This path is reached only when the instant-charge pair of flags is not
                        // both set; a changed start hour alone is enough.
                        if (LongRangeRemote.this.isDateBetWeenNextChargingStartHourHasChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                            $jacocoInit[115] = true;
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[116] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[117] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[118] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[119] = true;
                            long pollingTime9 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[120] = true;
                            long pollingRequestInterval9 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[121] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval9, LongRangeRemote.this.mPollingInterval, titleId, pollingTime9);
                            $jacocoInit[122] = true;
                            $jacocoInit[123] = true;
                        } else if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[124] = true;
                            $jacocoInit[125] = true;
                            $jacocoInit[126] = true;
                            $jacocoInit[127] = true;
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[128] = true;
                            return;
                        } else {
                            long pollingTime10 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[129] = true;
                            long pollingRequestInterval10 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[130] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval10, LongRangeRemote.this.mPollingInterval, titleId, pollingTime10);
                            $jacocoInit[131] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[132] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[133] = true;
                        }
                        break;
                    case WAKE_UP:
                        titleId = R.string.resource_wake_up;
                        $jacocoInit[134] = true;
                        // The format is used only for the debug log below; it does not affect the
                        // decision.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH'h'mm'm'ss's'", Locale.getDefault());
                        $jacocoInit[135] = true;
                        // A wake-up is confirmed only when the vehicle reports a last update
                        // strictly after mLastStartDate. A missing last update counts as not yet
                        // confirmed and leads to a retry or timeout.
                        if (bigDataVehicleInformation.getLastUpdate() == null) {
                            $jacocoInit[136] = true;
                        } else if (!bigDataVehicleInformation.getLastUpdate().after(LongRangeRemote.this.mLastStartDate)) {
                            $jacocoInit[137] = true;
                        } else {
                            $jacocoInit[138] = true;
                            Logger wakeUpLogger = Logger.get();
                            $jacocoInit[139] = true;
                            Class<?> wakeUpClassLog = this.getClass();
                            $jacocoInit[140] = true;
                            String wakeUpContent = "DateCode0 : " + sdf.format(LongRangeRemote.this.mLastStartDate) + "\tVehicleLastUpdate : " + sdf.format(bigDataVehicleInformation.getLastUpdate());
                            $jacocoInit[141] = true;
                            wakeUpLogger.d(wakeUpClassLog, "LongRangeRemote", "WAKEUP -> time", wakeUpContent);
                            $jacocoInit[142] = true;
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[143] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[144] = true;
                            // Unlike the other confirmed branches, wake-up leaves the RCZ
                            // notification callback in place.
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[145] = true;
                            long pollingTime11 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[146] = true;
                            long pollingRequestInterval11 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[147] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval11, LongRangeRemote.this.mPollingInterval, titleId, pollingTime11);
                            $jacocoInit[148] = true;
                            $jacocoInit[149] = true;
                            // The break goes straight to the result handling and skips the
                            // deadline check below.
                            break;
                        }
                        if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[150] = true;
                            $jacocoInit[151] = true;
                            $jacocoInit[152] = true;
                            $jacocoInit[153] = true;
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[154] = true;
                            return;
                        } else {
                            long pollingTime12 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[155] = true;
                            long pollingRequestInterval12 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[156] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval12, LongRangeRemote.this.mPollingInterval, titleId, pollingTime12);
                            $jacocoInit[157] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[158] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[159] = true;
                        }
                        break;
                    case DOOR_LOCK:
                    case DOOR_UNLOCK:
                        titleId = R.string.resource_doors;
                        $jacocoInit[160] = true;
                        // The door check reads the converted vehicle information; it has no
                        // start-date reference.
                        boolean state3 = LongRangeRemote.this.getDoorState(new LRRVehicleInformation(bigDataVehicleInformation));
                        if (state3) {
                            $jacocoInit[161] = true;
                            LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[162] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[163] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[164] = true;
                            lrrVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                            $jacocoInit[165] = true;
                            long pollingTime13 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[166] = true;
                            long pollingRequestInterval13 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[167] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, true, "OK", pollingRequestInterval13, LongRangeRemote.this.mPollingInterval, titleId, pollingTime13);
                            $jacocoInit[168] = true;
                            $jacocoInit[169] = true;
                        } else if (calendar.before(LongRangeRemote.this.mEndOfPollingDate)) {
                            $jacocoInit[170] = true;
                            $jacocoInit[171] = true;
                            $jacocoInit[172] = true;
                            $jacocoInit[173] = true;
                            LongRangeRemote.this.mHandlerPolling.postDelayed(LongRangeRemote.this.mRunnablePolling, LongRangeRemote.this.mInterval * 1000);
                            $jacocoInit[174] = true;
                            return;
                        } else {
                            long pollingTime14 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                            $jacocoInit[175] = true;
                            long pollingRequestInterval14 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                            $jacocoInit[176] = true;
                            RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, "8: Polling Timeout", pollingRequestInterval14, LongRangeRemote.this.mPollingInterval, titleId, pollingTime14);
                            $jacocoInit[177] = true;
                            LongRangeRemote.this.mIsRemoteInProcess = false;
                            $jacocoInit[178] = true;
                            RCZManager.getInstance().setRczNotificationCallback(null);
                            $jacocoInit[179] = true;
                        }
                        break;
                    default:
                        $jacocoInit[28] = true;
                        titleId = 0;
                        break;
                }
                // A null result means one of three things: a timeout, an unconfirmed state after
                // the deadline, or an unknown polling type. The default error is PollingTimeOut.
                if (lrrVehicleInformation == null) {
                    try {
                        $jacocoInit[180] = true;
                        LRRError lrrError2 = new LRRError.PollingTimeOut();
                        $jacocoInit[181] = true;
                        // Deferred charging with both pending flags set may replace the timeout
                        // with a more specific discard reason, chosen from the same state the
                        // success test used.
                        if (LongRangeRemote.this.mPollingType != PollingType.CHARGE_NEXT_DEFERRED) {
                            $jacocoInit[182] = true;
                        } else {
                            $jacocoInit[183] = true;
                            if (!LongRangeRemote.this.mIsChargePending) {
                                $jacocoInit[184] = true;
                            } else if (!LongRangeRemote.this.mIsInstantChargePending) {
                                $jacocoInit[185] = true;
                            } else {
                                $jacocoInit[186] = true;
                                if (LongRangeRemote.this.getInstantChargingAANState(bigDataVehicleInformation)) {
                                    $jacocoInit[187] = true;
                                } else if (!LongRangeRemote.this.isDateBetWeenNextChargingStartHourHasChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                                    $jacocoInit[188] = true;
                                } else {
                                    // The hour changed but instant charging is not active, so the
                                    // immediate charge is reported as discarded because the hour
                                    // was changed.
                                    ChargingResponseError chargingResponseError = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    $jacocoInit[189] = true;
                                    int code = chargingResponseError.getCode();
                                    ChargingResponseError chargingResponseError2 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE;
                                    $jacocoInit[190] = true;
                                    String message = chargingResponseError2.getMessage();
                                    lrrError2 = new LRRError.ChargingDeferredFailure(code, message);
                                    $jacocoInit[191] = true;
                                }
                                // The charge is active but the hour is unchanged, so it is
                                // reported as discarded because the charge was launched. The two
                                // conditions cannot both hold, so at most one replacement is made.
                                if (!LongRangeRemote.this.getInstantChargingAANState(bigDataVehicleInformation)) {
                                    $jacocoInit[192] = true;
                                } else if (LongRangeRemote.this.isDateBetWeenNextChargingStartHourHasChanged(new LRRVehicleInformation(bigDataVehicleInformation))) {
                                    $jacocoInit[193] = true;
                                } else {
                                    ChargingResponseError chargingResponseError3 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    $jacocoInit[194] = true;
                                    int code2 = chargingResponseError3.getCode();
                                    ChargingResponseError chargingResponseError4 = ChargingResponseError.IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED;
                                    $jacocoInit[195] = true;
                                    String message2 = chargingResponseError4.getMessage();
                                    lrrError2 = new LRRError.ChargingDeferredFailure(code2, message2);
                                    $jacocoInit[196] = true;
                                }
                                // A separate log is sent only for these specific failures. A plain
                                // timeout was already logged inside the switch.
                                if (!(lrrError2 instanceof LRRError.ChargingDeferredFailure)) {
                                    $jacocoInit[197] = true;
                                } else {
                                    $jacocoInit[198] = true;
                                    long pollingTime15 = System.currentTimeMillis() - LongRangeRemote.this.mPollingStartDateTimestamp;
                                    $jacocoInit[199] = true;
                                    long pollingRequestInterval15 = System.currentTimeMillis() - LongRangeRemote.this.mPollingInterval;
                                    $jacocoInit[200] = true;
                                    RCZManager.getInstance().sendLogsForRequestWithCorrelationId(LongRangeRemote.this.correlationId, false, lrrError2.toString(), pollingRequestInterval15, LongRangeRemote.this.mPollingInterval, titleId, pollingTime15);
                                    $jacocoInit[201] = true;
                                }
                            }
                        }
                        // The last known vehicle state is updated even on failure, and both
                        // pending flags are cleared, so the next command starts from a clean
                        // charge state.
                        LongRangeRemote.this.mLastVehicleInformation = new LRRVehicleInformation(bigDataVehicleInformation);
                        $jacocoInit[202] = true;
                        LongRangeRemote.this.mIsInstantChargePending = false;
                        $jacocoInit[203] = true;
                        LongRangeRemote.this.mIsChargePending = false;
                        $jacocoInit[204] = true;
                        LongRangeRemote.this.mIsRemoteInProcess = false;
                        $jacocoInit[205] = true;
                        // The client is notified last, after all state is reset, so an exception
                        // from the client cannot leave the instance marked as busy.
                        LongRangeRemote.this.mLRRCallback.onFailure(lrrError2);
                    } catch (Exception e2) {
                        $jacocoInit[207] = true;
                        Logger errorLogger = Logger.get();
                        $jacocoInit[208] = true;
                        Class<?> errorClassLog = getClass();
                        $jacocoInit[209] = true;
                        // A throwing client callback is only logged and never re-raised into the
                        // data layer.
                        errorLogger.e(errorClassLog, "LongRangeRemote", "runpolling -> onSuccess -> timeout", "Callback onFailure exception", e2);
                        $jacocoInit[210] = true;
                        $jacocoInit[219] = true;
                        return;
                    }
                    $jacocoInit[206] = true;
                } else {
                    // Flags are cleared before the client callback, for the same reason as on the
                    // failure path.
                    LongRangeRemote.this.mIsRemoteInProcess = false;
                    $jacocoInit[211] = true;
                    LongRangeRemote.this.mIsInstantChargePending = false;
                    $jacocoInit[212] = true;
                    LongRangeRemote.this.mIsChargePending = false;
                    try {
                        $jacocoInit[213] = true;
                        // The result is reported together with mRemoteAction so the client can
                        // match it to the command it issued.
                        LongRangeRemote.this.mLRRCallback.onResult(LongRangeRemote.this.mRemoteAction, lrrVehicleInformation);
                    } catch (Exception e3) {
                        $jacocoInit[215] = true;
                        Logger errorLogger = Logger.get();
                        $jacocoInit[216] = true;
                        Class<?> errorClassLog = getClass();
                        $jacocoInit[217] = true;
                        errorLogger.e(errorClassLog, "LongRangeRemote", "runpolling", "Callback onSuccess exception", e3);
                        $jacocoInit[218] = true;
                        $jacocoInit[219] = true;
                        return;
                    }
                    $jacocoInit[214] = true;
                }
                $jacocoInit[219] = true;
            }

            // Cached data is ignored on purpose. Only a fresh response can confirm that a remote
            // action took effect.
            public void onCachedData(BDVehicleInformation bigDataVehicleInformation) {
                $jacocoInit()[220] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] zArr = $jacocoData;
                if (zArr != null) {
                    return zArr;
                }
                boolean[] probes = Offline.getProbes(514277338078695593L, "com/obreno/mmx/longrangeremote/LongRangeRemote$26", 223);
                $jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[293] = true;
    }
}
