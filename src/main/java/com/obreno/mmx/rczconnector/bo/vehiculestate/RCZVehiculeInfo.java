/*
 * Forwards each getter to one VehicleStateResponseData, and when that object is null every getter
 * returns null.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.bo.doors.DoorsState;
import com.obreno.mmx.rczconnector.enums.Reason;
import com.obreno.mmx.rczconnector.enums.SevState;

import java.util.Date;

/**
 * The state of the vehicle handed to the callbacks, read from a vehicle state answer or push.
 */
public class RCZVehiculeInfo {

    /**
     * This is the only state. Each getter reads through it at call time instead of copying values,
     * so nothing is cached in this wrapper.
     */
    private final VehicleStateResponseData data;

    public RCZVehiculeInfo(VehicleStateResponseData data) {
        this.data = data;
    }

    public String getVin() {
        return data == null ? null : data.getVin();
    }

    public Date getDate() {
        return data == null ? null : data.getDate();
    }

    public ChargingState getChargingState() {
        return data == null ? null : data.getChargingState();
    }

    public DoorsState getDoorsState() {
        return data == null ? null : data.getDoorsState();
    }

    public PrecondState getPrecondState() {
        return data == null ? null : data.getPrecondState();
    }

    public SevState getSevState() {
        return data == null ? null : data.getSevState();
    }

    public Reason getReason() {
        return data == null ? null : data.getReason();
    }

    @Override
    public String toString() {
        // String.valueOf turns a null data into the text "null" instead of throwing.
        return String.valueOf(data);
    }
}
