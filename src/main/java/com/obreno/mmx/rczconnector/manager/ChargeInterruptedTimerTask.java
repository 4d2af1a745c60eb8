package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.TimerTask;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * One-shot timer task that checks for an interrupted charge and then disposes of its own timer.
 */
class ChargeInterruptedTimerTask
extends TimerTask {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    ChargeInterruptedTimerTask(RCZManager manager) {
        super();
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        probes[0] = true;
    }

    @Override
    public void run() {
        boolean[] probes = $jacocoInit();
        // Notify a charge interruption only while plugged, not full and not charging; the timer is always released.
        if (Methods.getChargeInterrupted(this.manager.context)) {
            probes[2] = true;
            if (this.manager.lastVehicleState == null) {
                probes[3] = true;
            } else {
                probes[4] = true;
                if (this.manager.lastVehicleState.getChargingState() == null) {
                    probes[5] = true;
                } else {
                    probes[6] = true;
                    if (this.manager.lastVehicleState.getChargingState().getCableDetected() != CableDetected.PLUGGED) {
                        probes[7] = true;
                    } else {
                        probes[8] = true;
                        // A battery at or above 100 percent counts as full, so a stopped charge is
                        // expected and not reported.
                        if (this.manager.lastVehicleState.getChargingState().getSocBatt() >= 100) {
                            probes[9] = true;
                        } else {
                            probes[10] = true;
                            // A charge still in progress means nothing was interrupted.
                            if (this.manager.lastVehicleState.getChargingState().getHmiState() == HmiState.INPROGRESS) {
                                probes[11] = true;
                            } else {
                                probes[12] = true;
                                if (this.manager.rczProcessCallback == null) {
                                    probes[13] = true;
                                } else {
                                    // A listener exception is logged and swallowed so that the
                                    // timer cleanup below still runs.
                                    try {
                                        probes[14] = true;
                                        this.manager.rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                        probes[15] = true;
                                    }
                                    catch (Exception e) {
                                        probes[16] = true;
                                        Logger logger = Logger.get();
                                        probes[17] = true;
                                        String message = e.toString();
                                        probes[18] = true;
                                        logger.e(RCZManager.class, "RCZConnector", "checkNewVehicleState", message);
                                        probes[19] = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            probes[1] = true;
        }
        // Cancelling and nulling the timer field lets a later check schedule a new timer; both run
        // whatever the branch taken above.
        this.manager.chargingInterruptedTimer.cancel();
        probes[20] = true;
        this.manager.chargingInterruptedTimer = null;
        probes[21] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(-6046213646684072439L, "com/obreno/mmx/rczconnector/manager/RCZManager$23", 22);
            return loaded;
        }
        return probes;
    }
}
