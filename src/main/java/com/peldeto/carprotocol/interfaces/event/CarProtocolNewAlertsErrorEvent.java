/*
 * Error event for a failed alert reload; it adds the vehicle's VIN to the code and label inherited
 * from BaseErrorEvent.
 */
package com.peldeto.carprotocol.interfaces.event;

/**
 * Error fired if the {@link com.peldeto.carprotocol.interfaces.service.CarProtocolInterfaceService#reloadAlerts(String)} fails
 */
public class CarProtocolNewAlertsErrorEvent extends BaseErrorEvent {

    private String vin;

    public CarProtocolNewAlertsErrorEvent(String vin){
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
