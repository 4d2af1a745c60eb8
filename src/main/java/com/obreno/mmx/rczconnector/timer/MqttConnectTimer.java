/*
 * Runnable that, once armed with init, reports a connect timeout to the manager with code 2201 and
 * "Command timeout", then drops its manager reference.
 */
package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

public class MqttConnectTimer implements Runnable {
    private RCZManager rczManager;

    public MqttConnectTimer() {
    }

    @Override // java.lang.Runnable
    public void run() {
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        this.rczManager.mqttConnectTimeout(2201, "Command timeout");
        // Because the reference is cleared here, init must be called again before another run.
        this.rczManager = null;
    }

    public MqttConnectTimer init(RCZManager rczManager) {
        Logger.get().v(getClass(), "RCZConnector", "init", "");
        this.rczManager = rczManager;
        return this;
    }
}
