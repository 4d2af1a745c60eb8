/*
 * Connection outcome callback: success with no data, an LRRError, or a request for a one-time
 * password through the given callback.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

public interface LRRConnectCallback
{
    void onSuccess();
    void onError(LRRError error);
    void onNeedOTP(LRRNeedOTPCallback otpCallback);
}
