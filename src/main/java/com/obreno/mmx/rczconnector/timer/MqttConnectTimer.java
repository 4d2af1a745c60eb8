package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * One-shot task that tells the RCZManager an MQTT connect took too long; init must be called
 * before the task is scheduled.
 */
public class MqttConnectTimer implements Runnable {
    private static transient boolean[] $jacocoData;

    private RCZManager rczManager;

    public MqttConnectTimer() {
        $jacocoInit()[0] = true;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean[] $jacocoInit = $jacocoInit();
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        $jacocoInit[1] = true;
        // Reports the timeout through the manager with code 2201, then drops the reference, so a
        // second run on the same instance throws NullPointerException unless init is called again.
        this.rczManager.mqttConnectTimeout(2201, "Command timeout");
        this.rczManager = null;
        $jacocoInit[2] = true;
    }

    /**
     * Returns this so creation, init and scheduling can be chained; the manager reference is kept
     * until run clears it.
     */
    public MqttConnectTimer init(RCZManager rczManager) {
        boolean[] $jacocoInit = $jacocoInit();
        Logger.get().v(getClass(), "RCZConnector", "init", "");
        this.rczManager = rczManager;
        $jacocoInit[3] = true;
        return this;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(1889064838470518680L, "com/obreno/mmx/rczconnector/timer/MqttConnectTimer", 4);
            $jacocoData = probes;
        }
        return probes;
    }
}
