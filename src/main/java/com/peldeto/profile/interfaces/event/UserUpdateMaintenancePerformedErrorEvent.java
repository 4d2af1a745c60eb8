/*
 * Error event that carries only a VIN, set once in the constructor and read back through getVin.
 */
package com.peldeto.profile.interfaces.event;

public class UserUpdateMaintenancePerformedErrorEvent extends AbstractErrorEvent
{
    private String vin;

    public UserUpdateMaintenancePerformedErrorEvent(String vin)
    {
        this.vin = vin;
    }

    public String getVin()
    {
        return vin;
    }
}
