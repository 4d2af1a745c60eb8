package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;

/**
 * Class to propagate the event to the client when car informations received successful.
 */
public class CarProtocolStrategyGetCarInfoSuccessEvent {

    /**
     * The specified vin for the receiving car informations
     */
    private String vin;

    /**
     * The car informations.
     */
    private CarInfoBO carInfoBO;
    
    /**
     * Constructor with carInfo vin and carInfo.
     * 
     * @param _vin the car info received vin
     * @param _carInfoBO the car informations
     */
    public CarProtocolStrategyGetCarInfoSuccessEvent(final String _vin, final CarInfoBO _carInfoBO) {
        // Both fields stay mutable through the setters, so a listener may see values changed after
        // posting.
        this.vin = _vin;
        this.carInfoBO = _carInfoBO;
    }

    /**
     * @return vin 
     */
    public String getVin() {
        return this.vin;
    }

    /**
     * @param _vin the vin to set
     */
    public void setVin(final String _vin) {
        this.vin = _vin;
    }

    /**
     * @return carInfoBO 
     */
    public CarInfoBO getCarInfoBO() {
        return this.carInfoBO;
    }

    /**
     * @param _carInfoBO the carInfoBO to set
     */
    public void setCarInfoBO(final CarInfoBO _carInfoBO) {
        this.carInfoBO = _carInfoBO;
    }

}
