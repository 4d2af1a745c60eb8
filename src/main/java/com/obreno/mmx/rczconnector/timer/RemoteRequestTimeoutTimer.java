/*
 * Runnable that, after init supplies the manager and a correlation ID, looks up the pending
 * request for that ID and hands it to the manager's timeout handling. init returns this so the
 * call can be chained.
 */
package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

public class RemoteRequestTimeoutTimer implements Runnable {
    private String correlationId;

    private RCZManager rczManager;

    public RemoteRequestTimeoutTimer() {
    }

    @Override // java.lang.Runnable
    public void run() {
        RemoteRequest remoteRequest;
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        // A missing ID, a missing manager or no matching request each end the run silently,
        // leaving both fields as they were.
        if (this.correlationId == null) {
            remoteRequest = null;
        } else if (this.rczManager == null) {
            remoteRequest = null;
        } else {
            remoteRequest = this.rczManager.getRequestForCorrelationId(this.correlationId);
            Logger.get().d(getClass(), "RCZConnector", "run", "rcz command with correlationId " + this.correlationId + " has timedOut");
        }
        if (remoteRequest == null) {
            return;
        }
        this.rczManager.remoteRequestTimeout(remoteRequest);
        // With the manager cleared, a repeated run takes the null-manager branch and does nothing.
        this.rczManager = null;
    }

    public RemoteRequestTimeoutTimer init(RCZManager rczManager, String correlationId) {
        Logger.get().v(getClass(), "RCZConnector", "init", "correlationId: " + correlationId);
        this.rczManager = rczManager;
        this.correlationId = correlationId;
        return this;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }
}
