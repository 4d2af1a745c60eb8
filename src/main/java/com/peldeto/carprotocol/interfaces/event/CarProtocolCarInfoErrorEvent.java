package com.peldeto.carprotocol.interfaces.event;

/**
 * Error event raised upon failure to reload vehicle informations
 */
public class CarProtocolCarInfoErrorEvent extends BaseErrorEvent {

    private String vin;

    /**
     * The error code and label are set afterwards through the BaseErrorEvent setters.
     */
    public CarProtocolCarInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
