/*
 * Success event holding a car id, a trip id and the TripPositionBO points for that trip, all fixed
 * when the event is built. The trip id is a String here, whereas TripPositionBO.getIdTrip returns
 * a long.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.List;

public class ProtocolCarTripPositionSuccessEvent {
    private String tripId;
    private String carID;
    private List<TripPositionBO> positionBOs;

    public ProtocolCarTripPositionSuccessEvent(String carID, String tripId, List<TripPositionBO> positionBOs) {
        this.carID = carID;
        this.tripId = tripId;
        this.positionBOs = positionBOs;
    }

    public String getCarID() {
        return carID;
    }

    public String getTripId() {
        return tripId;
    }

    public List<TripPositionBO> getPositionBOs() {
        return positionBOs;
    }
}
