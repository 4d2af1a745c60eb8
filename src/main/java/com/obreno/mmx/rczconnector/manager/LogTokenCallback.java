/*
 * Sends one command-result log once an RCZ token arrives. The captured outcome, timings and
 * parameters become a LogRequest on the monitoring topic, published over the manager's MQTT
 * service with the customer ID and a message ID. Token errors and OTP demands go to the manager's
 * general callback, and only when one is set.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.log.LogRequest;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

class LogTokenCallback implements RCZTokenCallback {
    final RCZManager manager;

    final int command;

    final String commandParams;

    final String correlationId;

    final long duration;

    final boolean isSuccess;

    final long pollingDuration;

    final String reason;

    final long startDate;

    LogTokenCallback(RCZManager manager, int command, String correlationId, boolean isSuccess, String reason, long duration, long startDate, String commandParams, long pollingDuration) {
        this.manager = manager;
        this.command = command;
        this.correlationId = correlationId;
        this.isSuccess = isSuccess;
        this.reason = reason;
        this.duration = duration;
        this.startDate = startDate;
        this.commandParams = commandParams;
        this.pollingDuration = pollingDuration;
    }

    @Override
    public void onRCZTokenSuccess(String token) {
        // command is an Android string resource ID, resolved here to the command name written into
        // the log.
        String commandName = this.manager.context.getString(this.command);
        // isSuccess is sent as an integer: true becomes 1 and false becomes 0.
        LogRequest request = new LogRequest(this.manager.vin, token, this.correlationId, this.isSuccess ? 1 : 0, this.reason, this.duration, this.startDate, commandName, this.commandParams, this.pollingDuration);
        request.setTopic(this.manager.context.getString(R.string.resource_monitoring));
        Logger.get().d(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "request: " + request.getMessage());
        // Publishing needs a service that exists and is connected. Otherwise the log is dropped
        // with only a warning.
        if (this.manager.mqttService != null && this.manager.mqttService.isConnected()) {
            this.manager.mqttService.publishFromCid(request.getTopic(), request.getMessage(), this.manager.getMsgId(), this.manager.customerId, this.manager.mqttEnv);
            // The message ID advances only after a publish, so a dropped log leaves it unchanged.
            this.manager.incrementMsgID();
            return;
        }
        Logger.get().w(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "mqttService is null");
    }

    @Override
    public void onRCZTokenError(HUTError error) {
        // With no callback set, token errors are silently discarded.
        if (this.manager.callback != null) {
            this.manager.callback.onFailure(ErrorExtensionsKt.toRCZError(error));
        }
    }

    @Override
    public void onNeedOTP(RCZNeedOTPCallback callback) {
        if (this.manager.callback != null) {
            // The token manager's OTP callback is wrapped, so a valid OTP goes straight back to it
            // and the log is sent when the token then arrives.
            this.manager.callback.onNeedOTP(new LogOtpCallback(this, callback));
        }
    }
}
