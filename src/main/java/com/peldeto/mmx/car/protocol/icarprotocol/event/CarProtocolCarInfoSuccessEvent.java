/*
 * Success event pairing a car id with the CarInfoBO fetched for it. The info object is fixed when
 * the event is built, but the id can be replaced later through setCarID.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;

/**
 * CarInfo success
 */
public class CarProtocolCarInfoSuccessEvent {
    private CarInfoBO carInfoBO;
    private String carID;

    public CarProtocolCarInfoSuccessEvent(String carID, CarInfoBO carInfoBO) {
        this.carID = carID;
        this.carInfoBO = carInfoBO;
    }

    public CarInfoBO getCarInfoBO() {
        return carInfoBO;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }
}
