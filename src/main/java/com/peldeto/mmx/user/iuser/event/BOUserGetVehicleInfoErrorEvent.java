package com.peldeto.mmx.user.iuser.event;

/**
 * Identifies the failed vehicle lookup by VIN only.
 */
public class BOUserGetVehicleInfoErrorEvent extends AbstractErrorEvent {

    /**
     * Vehicle VIN
     */
    private String vin;

    /**
     * Vehicle error Event
     * 
     * @param vin
     *            car VIN
     */
    public BOUserGetVehicleInfoErrorEvent(String vin) {
        super();
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
