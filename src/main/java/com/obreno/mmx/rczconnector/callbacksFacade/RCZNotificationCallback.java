package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;

/**
 * RCZNotificationCallback
 * <p>
 * Interface Class use by GDS App to inform it of RCZconnect process management notification
 * </p>
 *
 */
public interface RCZNotificationCallback {

    /**
     * didReceiveChargeInterrupted
     * <p>
     * Called by RCZconnect lib when the process of a charge interrupted is received
     *
     * @param rczVehiculeInfo Vehicle information when a notification is received
     */
    public void didReceiveChargeInterrupted(RCZVehiculeInfo rczVehiculeInfo);

    /**
     * didReceivePrecondInterrupted
     * <p>
     * Called by RCZconnect lib when the process of preconditionning interrupted is received
     *
     * @param rczVehiculeInfo Vehicle information when a notification is received
     */
    public void didReceivePrecondInterrupted(RCZVehiculeInfo rczVehiculeInfo);
}
