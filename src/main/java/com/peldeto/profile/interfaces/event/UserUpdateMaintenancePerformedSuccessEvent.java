/*
 * Success event that carries only a VIN, set once in the constructor and read back through getVin.
 */
package com.peldeto.profile.interfaces.event;

public class UserUpdateMaintenancePerformedSuccessEvent extends AbstractEvent
{
    private String vin;

    public UserUpdateMaintenancePerformedSuccessEvent(String vin)
    {
        this.vin = vin;
    }

    public String getVin()
    {
        return vin;
    }
}
