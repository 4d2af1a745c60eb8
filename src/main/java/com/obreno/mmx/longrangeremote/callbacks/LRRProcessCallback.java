/*
 * Listener for process events: an LRR notification, a request's state (failure reason, numeric id
 * and action type string), a lost connection with its error, or a one-time-password request.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.enums.LRRNotification;
import com.obreno.mmx.longrangeremote.util.LRRError;

public interface LRRProcessCallback
{
    void didReceiveLRRNofitication(LRRNotification lrrNofitication);
    void didReceiveRequestProcessState(String FailureReason, int RequestId, String RequestActionType);
    void didReceiveConnectionLost(LRRError LRRError);
    void onNeedOTP(LRRNeedOTPCallback otpCallback);
}
