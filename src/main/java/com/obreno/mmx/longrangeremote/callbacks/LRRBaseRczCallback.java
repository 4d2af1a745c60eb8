/*
 * Callback for vehicle requests that report a success message, an LRRError, or a prompt for a
 * one-time password.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

public interface LRRBaseRczCallback
{
    void onSuccess(String message);
    void onFailure(LRRError error);
    void onNeedOTP(LRRNeedOTPCallback otpCallback);
}
