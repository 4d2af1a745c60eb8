/*
 * Listener whose only method takes no data and signals that the vehicle received a command.
 */
package com.obreno.mmx.longrangeremote.callbacks;

public interface LRRCommandVehicleCallback
{
    void onVehicleReceiveCommand();
}
