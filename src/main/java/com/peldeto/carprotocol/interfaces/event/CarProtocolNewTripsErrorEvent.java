package com.peldeto.carprotocol.interfaces.event;

/**
 * Error fired if the {@link com.peldeto.carprotocol.interfaces.service.CarProtocolInterfaceService#reloadTrips(String vin)} fails
 */
public class CarProtocolNewTripsErrorEvent extends BaseErrorEvent {

    private String vin;

    /**
     * Only the vin is carried here. Failure details go through the inherited error code and label.
     */
    public CarProtocolNewTripsErrorEvent(String vin){
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
