package com.peldeto.carprotocol.interfaces.event;

/**
 * Error fired if loading the positions of a trip fails
 */
public class ProtocolCarTripPositionErrorEvent extends BaseErrorEvent {

    private String vin;

    /**
     * Only the vin is carried here. Failure details go through the inherited error code and label.
     */
    public ProtocolCarTripPositionErrorEvent(String vin){
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
