/*
 * A TimerTask that runs a one-off check for an interrupted charge and reports it through the
 * manager's process callback. It reads the charge-interrupted setting from the manager's context
 * and the manager's lastVehicleState. At the end it cancels the manager's chargingInterruptedTimer
 * and sets it to null, so the next check has to be scheduled on a new Timer.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.TimerTask;

class ChargeInterruptedTimerTask
extends TimerTask {
    final RCZManager manager;

    ChargeInterruptedTimerTask(RCZManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // Notify a charge interruption only while plugged, not full and not charging; the timer is always released.
        if (Methods.getChargeInterrupted(this.manager.context)) {
            // Each empty branch skips the notification and goes straight to cleanup. That happens
            // for a null state, a null charging state, a cable that is not PLUGGED, a battery at
            // 100 or more, an INPROGRESS HMI state, or a missing callback.
            if (this.manager.lastVehicleState == null) {
            } else {
                if (this.manager.lastVehicleState.getChargingState() == null) {
                } else {
                    if (this.manager.lastVehicleState.getChargingState().getCableDetected() != CableDetected.PLUGGED) {
                    } else {
                        if (this.manager.lastVehicleState.getChargingState().getSocBatt() >= 100) {
                        } else {
                            if (this.manager.lastVehicleState.getChargingState().getHmiState() == HmiState.INPROGRESS) {
                            } else {
                                if (this.manager.rczProcessCallback == null) {
                                } else {
                                    // Exceptions thrown by the callback are caught and logged
                                    // under the checkNewVehicleState tag, so the timer cleanup
                                    // below still runs.
                                    try {
                                        this.manager.rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                    }
                                    catch (Exception e) {
                                        Logger logger = Logger.get();
                                        String message = e.toString();
                                        logger.e(RCZManager.class, "RCZConnector", "checkNewVehicleState", message);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.manager.chargingInterruptedTimer.cancel();
        this.manager.chargingInterruptedTimer = null;
    }
}
