package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;

/**
 * Event fired on success when getting car info
 */
public class CarProtocolStrategyGetCarInfoSuccessEvent {
    private String vin;
    /**
     * Car info for the vin; both fields can be replaced after construction through the setters.
     */
    private CarInfoBO carInfoBO;

    /**
     * Constructor
     *
     * @param vin       vin
     * @param carInfoBO car info
     */
    public CarProtocolStrategyGetCarInfoSuccessEvent(String vin, CarInfoBO carInfoBO) {
        // Stored as given, with no check against the vin inside the car info.
        this.vin = vin;
        this.carInfoBO = carInfoBO;
    }

    /**
     * Getter
     *
     * @return vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * Setter
     *
     * @param vin vin
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Getter
     *
     * @return carInfo
     */
    public CarInfoBO getCarInfoBO() {
        return carInfoBO;
    }

    /**
     * Setter
     *
     * @param carInfoBO carInfo
     */
    public void setCarInfoBO(CarInfoBO carInfoBO) {
        this.carInfoBO = carInfoBO;
    }
}
