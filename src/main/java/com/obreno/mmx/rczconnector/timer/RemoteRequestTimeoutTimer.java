package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * One-shot task that expires a single pending remote request, found by its correlation ID, through
 * the RCZManager.
 */
public class RemoteRequestTimeoutTimer implements Runnable {
    private static transient boolean[] $jacocoData;

    private String correlationId;

    private RCZManager rczManager;

    public RemoteRequestTimeoutTimer() {
        $jacocoInit()[0] = true;
    }

    @Override // java.lang.Runnable
    public void run() {
        RemoteRequest remoteRequest;
        boolean[] $jacocoInit = $jacocoInit();
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        // A missing correlation ID or manager ends the run quietly instead of failing, and so does
        // a request the manager no longer knows, for example one that has already completed.
        if (this.correlationId == null) {
            $jacocoInit[1] = true;
            remoteRequest = null;
        } else if (this.rczManager == null) {
            $jacocoInit[2] = true;
            remoteRequest = null;
        } else {
            $jacocoInit[3] = true;
            remoteRequest = this.rczManager.getRequestForCorrelationId(this.correlationId);
            $jacocoInit[4] = true;
            Logger.get().d(getClass(), "RCZConnector", "run", "rcz command with correlationId " + this.correlationId + " has timedOut");
            $jacocoInit[5] = true;
        }
        if (remoteRequest == null) {
            $jacocoInit[6] = true;
            return;
        }
        // Clearing the manager after reporting makes any later run on this instance exit through
        // the null check, so the same request is never reported twice.
        this.rczManager.remoteRequestTimeout(remoteRequest);
        this.rczManager = null;
        $jacocoInit[7] = true;
    }

    /**
     * Both values must be set before scheduling; a null for either turns run into a no-op.
     */
    public RemoteRequestTimeoutTimer init(RCZManager rczManager, String correlationId) {
        boolean[] $jacocoInit = $jacocoInit();
        Logger.get().v(getClass(), "RCZConnector", "init", "correlationId: " + correlationId);
        this.rczManager = rczManager;
        this.correlationId = correlationId;
        $jacocoInit[8] = true;
        return this;
    }

    public String getCorrelationId() {
        $jacocoInit()[9] = true;
        return this.correlationId;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-4693674208474396915L, "com/obreno/mmx/rczconnector/timer/RemoteRequestTimeoutTimer", 10);
            $jacocoData = probes;
        }
        return probes;
    }
}
