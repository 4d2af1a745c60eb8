/*
 * Pairs a VIN with the CarInfoBO that was loaded for that vehicle.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;

/**
 * Event raised when vehicle info is loaded successfully
 */
public class CarProtocolCarInfoSuccessEvent {

    private String vin;
    private CarInfoBO carInfoBO;

    public CarProtocolCarInfoSuccessEvent(String vin, CarInfoBO carInfoBO) {
        this.vin = vin;
        this.carInfoBO = carInfoBO;
    }

    public CarInfoBO getCarInfoBO() {
        return carInfoBO;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Only the VIN can be replaced after construction; the CarInfoBO stays as it was passed to the
     * constructor.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }
}
